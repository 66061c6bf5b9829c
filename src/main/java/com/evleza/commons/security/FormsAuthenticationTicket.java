/*
 * Authentication ticket carried inside the encrypted cookie: user name, issue and expiration times
 * in epoch milliseconds, a persistence flag, cookie path and free-form user data. getData writes
 * it as CRLF-separated lines and LoadFrom parses that text back, so the two must keep the same
 * field order. getIsExpired, getNeedReLogin and renew compare these times with the current clock.
 * FormsAuthentication encrypts getData for the cookie and calls renew for sliding expiration.
 */
package com.evleza.commons.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;

public class FormsAuthenticationTicket
  implements Serializable
{
  private static final long serialVersionUID = -6127237397600116338L;
  private int version = 1;
  private boolean isPersist;
  private long issueDate;
  private long expirationDate;
  private String name;
  private String cookiePath;
  private String userData;

  /**
   * A persistent ticket expires 50 years after issue; any other expires timeout minutes after
   * issue, so timeout 20 at time t gives t + 1,200,000 ms.
   */
  public FormsAuthenticationTicket(String name, boolean persist, int timeout)
  {
    Calendar c = Calendar.getInstance();
    this.name = name;
    this.issueDate = c.getTimeInMillis();
    this.isPersist = persist;
    if (this.isPersist) {
      c.add(Calendar.YEAR, 50);
    } else {
      c.add(Calendar.MINUTE, timeout);
    }
    this.expirationDate = c.getTimeInMillis();
    this.cookiePath = "/";
  }

  public FormsAuthenticationTicket(int version, String name, long issueDate, long expiration, boolean isPersistent, String userData)
  {
    this.version = version;
    this.name = name;
    this.issueDate = issueDate;
    this.expirationDate = expiration;
    this.isPersist = isPersistent;
    this.userData = userData;
    this.cookiePath = "/";
  }

  public FormsAuthenticationTicket(int version, String name, long issueDate, long expiration, boolean isPersistent, String userData, String cookiePath)
  {
    this.version = version;
    this.name = name;
    this.issueDate = issueDate;
    this.expirationDate = expiration;
    this.isPersist = isPersistent;
    this.userData = userData;
    this.cookiePath = cookiePath;
  }

  /**
   * Expired only strictly after expirationDate; at that exact millisecond the ticket is still
   * valid.
   */
  public boolean getIsExpired()
  {
    Calendar c = Calendar.getInstance();
    if (c.getTimeInMillis() > this.expirationDate) {
      return true;
    }
    return false;
  }

  // Parses the line-based format written by getData(); each optional field is a flag line followed by a value line.
  public static FormsAuthenticationTicket LoadFrom(String src)
  {
    StringReader input = new StringReader(src);
    BufferedReader reader = new BufferedReader(input);
    try {
      // A missing or non-numeric line makes the parse calls throw NumberFormatException, which is
      // not caught here and propagates to the caller; FormsAuthentication.decrypt turns it into
      // null.
      int version = Integer.parseInt(reader.readLine());

      boolean isPersistent = Boolean.parseBoolean(reader.readLine());
      long issueDate = Long.parseLong(reader.readLine());
      long expiration = Long.parseLong(reader.readLine());

      String name = "";
      String cookiePath = null;
      String userData = null;
      // Each flag line is always followed by one value line, even when the flag is false, so
      // skipping that line keeps the later fields aligned.
      if (Boolean.parseBoolean(reader.readLine()))
        name = reader.readLine();
      else {
        reader.readLine();
      }

      if (Boolean.parseBoolean(reader.readLine()))
        cookiePath = reader.readLine();
      else {
        reader.readLine();
      }

      if (Boolean.parseBoolean(reader.readLine()))
        userData = reader.readLine();
      else {
        userData = reader.readLine();
      }
      return new FormsAuthenticationTicket(version, name, issueDate, expiration, isPersistent, userData, cookiePath);
    }
    catch (IOException e)
    {
    }
    return null;
  }

  /**
   * For version 1, not persistent, issued at 1000, expiring at 2000, name a, path / and user data
   * 7|4|1 the text is "1\r\nfalse\r\n1000\r\n2000\r\ntrue\r\na\r\ntrue\r\n/\r\nTrue\r\n7|4|1\r\n".
   * Field values must not contain line breaks, or LoadFrom reads later fields from the wrong
   * lines.
   */
  public String getData()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(this.version + "\r\n");
    sb.append(this.isPersist + "\r\n");
    sb.append(this.issueDate + "\r\n");
    sb.append(this.expirationDate + "\r\n");
    if (this.name != null)
      sb.append("true\r\n" + this.name + "\r\n");
    else {
      sb.append("false\r\n\r\n");
    }
    if (this.cookiePath != null)
      sb.append("true\r\n" + this.cookiePath + "\r\n");
    else {
      sb.append("false\r\n\r\n");
    }
    // LoadFrom uses Boolean.parseBoolean, which ignores case, so "True" and "true" read the same.
    if (this.userData != null)
      sb.append("True\r\n" + this.userData + "\r\n");
    else {
      sb.append("False\r\n\r\n");
    }
    return sb.toString();
  }

  /**
   * timeOut is in milliseconds and is measured from issueDate, which renew resets, not from the
   * expiration time.
   */
  public boolean getNeedReLogin(long timeOut)
  {
    if (Calendar.getInstance().getTimeInMillis() - this.issueDate > timeOut) {
      return true;
    }
    return false;
  }

  public String getCookiePath()
  {
    return this.cookiePath;
  }

  public void setCookiePath(String cookiePath) {
    this.cookiePath = cookiePath;
  }

  public long getExpirationDate() {
    return this.expirationDate;
  }

  public void setExpirationDate(long expirationDate) {
    this.expirationDate = expirationDate;
  }

  public boolean isPersist() {
    return this.isPersist;
  }

  public void setPersist(boolean isPersist) {
    this.isPersist = isPersist;
  }

  public long getIssueDate() {
    return this.issueDate;
  }

  public void setIssueDate(long issueDate) {
    this.issueDate = issueDate;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUserData() {
    return this.userData;
  }

  public void setUserData(String userData) {
    this.userData = userData;
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  // Sliding expiration: extends the ticket once less than half of the timeout remains.
  public boolean renew(boolean isSlidingExpiration, int timeout)
  {
    // Persistent and already expired tickets are never renewed. With timeout 30 and expiry at
    // 10:00, a request at 9:50 sees 10:05 > 10:00 and extends to 10:20 with issueDate 9:50, while
    // a request at 9:40 sees 9:55 and changes nothing. Integer division makes timeout 1 use a half
    // of 0 minutes.
    if ((isSlidingExpiration) && (!isPersist()) && (!getIsExpired()))
    {
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.MINUTE, timeout / 2);
      if (cal.getTimeInMillis() > getExpirationDate())
      {
        // The new issue time and the new expiry are both taken from this one instant so they stay
        // exactly timeout minutes apart.
        Date now = new Date(System.currentTimeMillis());
        setIssueDate(now.getTime());
        cal.setTime(now);
        cal.add(Calendar.MINUTE, timeout);
        setExpirationDate(cal.getTimeInMillis());

        return true;
      }
    }
    return false;
  }
}
