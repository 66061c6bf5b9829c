/*
 * Builds, reads and checks the encrypted ticket cookie for one request and response pair. The
 * constructor takes the settings from the "_authConfig" request attribute, then decrypts the
 * ticket from the request cookie (or reuses one cached in the "_ticket" attribute). passFilter
 * first renews a sliding ticket, writing a fresh cookie, then decides whether the request may
 * continue; doUnPass redirects to the login page with the current URL as ReturnUrl. The
 * setAuthCookie and getAuthCookie overloads create a new ticket for a user name, encrypt its
 * getData text and wrap it in a cookie. Every method except the constructor needs authConfig to be
 * non-null.
 */
package com.evleza.commons.security;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormsAuthentication
{
  private AuthenticationConfig authConfig;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private FormsAuthenticationTicket ticket;
  private boolean passed = true;

  /**
   * The "_ticket" attribute lets a second instance on the same request skip decryption; it takes
   * the cached ticket and removes it, so only the next construction after that decrypts again.
   * Under the servlet API, setting a null ticket removes the attribute, so a missing ticket is
   * never cached.
   */
  public FormsAuthentication(HttpServletRequest request, HttpServletResponse response)
  {
    this.request = request;
    this.response = response;
    this.authConfig = (AuthenticationConfig)request.getAttribute("_authConfig");

    this.ticket = (FormsAuthenticationTicket)request.getAttribute("_ticket");
    if (this.ticket == null) {
      this.ticket = extractTicketFromCookie();
      request.setAttribute("_ticket", this.ticket);
    }
    else
    {
      request.removeAttribute("_ticket");
    }
  }

  /**
   * Only a ticket for which renew returns true gets a new cookie; a renewal that is not written
   * back would be lost when the request ends.
   */
  private void renewTicket()
  {
    if ((this.ticket != null) && 
      (this.ticket.renew(this.authConfig.IsSlidingExpiration(), this.authConfig.getTimeout())))
    {
      Cookie cookie = getAuthCookie(this.ticket);
      this.response.addCookie(cookie);
    }
  }

  /**
   * A ticket whose expiration time has passed counts as not authenticated even though its cookie
   * was sent.
   */
  public boolean isAuthenticated()
  {
    if ((this.ticket != null) && (!this.ticket.getIsExpired())) {
      return true;
    }
    return false;
  }

  /**
   * Shared builder for all auth cookies: the value is the encrypted ticket, and domain and path
   * are set only when configured and non-empty, otherwise the container defaults apply.
   */
  private Cookie getAuthCookie(FormsAuthenticationTicket ticket)
  {
    Cookie cookie = new Cookie(this.authConfig.getCookieName(), encrypt(ticket));

    String domain = this.authConfig.getCookieDomain();
    if ((domain != null) && (domain.length() > 0)) {
      cookie.setDomain(this.authConfig.getCookieDomain());
    }
    String path = this.authConfig.getCookiePath();
    if ((path != null) && (path.length() > 0)) {
      cookie.setPath(this.authConfig.getCookiePath());
    }
    // Persistent cookies live 1576800000 seconds, which is 50 × 365 × 86400, matching the 50-year
    // expiry of a persistent ticket; others are session cookies.
    if (ticket.isPersist()) {
      cookie.setMaxAge(1576800000);
    }
    return cookie;
  }

  /**
   * The explicit path is applied after the builder, so it overrides any configured cookie path.
   */
  public Cookie getAuthCookie(String username, boolean isPersist, String path, String userdata)
  {
    FormsAuthenticationTicket ticket = new FormsAuthenticationTicket(
      username, isPersist, this.authConfig.getTimeout());
    ticket.setUserData(userdata);
    Cookie cookie = getAuthCookie(ticket);
    cookie.setPath(path);
    return cookie;
  }

  public Cookie getAuthCookie(String username, boolean isPersist)
  {
    FormsAuthenticationTicket ticket = new FormsAuthenticationTicket(
      username, isPersist, this.authConfig.getTimeout());
    return getAuthCookie(ticket);
  }

  public Cookie getAuthCookie(String username, boolean isPersist, String path)
  {
    Cookie cookie = getAuthCookie(username, isPersist);
    cookie.setPath(path);
    return cookie;
  }

  public void setAuthCookie(String userName, boolean createPersistentCookie)
  {
    Cookie cookie = getAuthCookie(userName, createPersistentCookie);
    this.response.addCookie(cookie);
  }

  public void setAuthCookie(String userName, boolean createPersistentCookie, String strCookiePath, String userData)
  {
    Cookie cookie = getAuthCookie(userName, createPersistentCookie, strCookiePath, userData);
    this.response.addCookie(cookie);
  }

  public void setAuthCookie(String userName, boolean createPersistentCookie, String strCookiePath)
  {
    Cookie cookie = getAuthCookie(userName, createPersistentCookie, strCookiePath);
    this.response.addCookie(cookie);
  }

  /**
   * Any failure from CryptUtil is printed and rethrown unchecked, so creating a cookie either
   * yields a value or aborts the request.
   */
  private String encrypt(FormsAuthenticationTicket ticket)
  {
    try
    {
      CryptUtil cu = CryptUtil.getInstance(this.authConfig.getDecryptKey());
      byte[] encryptBytes = cu.encrypt(ticket.getData());
      return cu.getHexString(encryptBytes);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new IllegalStateException(exp);
    }
  }

  /**
   * Takes the first cookie whose name matches the configured name ignoring case; no config, no
   * cookies or no match give null.
   */
  public FormsAuthenticationTicket extractTicketFromCookie()
  {
    if (this.authConfig != null)
    {
      Cookie[] cookies = this.request.getCookies();
      Cookie authCookie = null;

      if (cookies != null) {
        for (int i = 0; i < cookies.length; i++) {
          if (cookies[i].getName().equalsIgnoreCase(this.authConfig.getCookieName()))
          {
            authCookie = cookies[i];
            break;
          }

        }

        if (authCookie != null) {
          return decrypt(authCookie.getValue());
        }
      }
    }

    return null;
  }

  /**
   * Empty values and any decryption or parsing failure give null, so a tampered or stale cookie
   * simply reads as no ticket. The decrypted bytes are decoded as UTF-8 before parsing.
   */
  private FormsAuthenticationTicket decrypt(String data)
  {
    if ((data == null) || ("".equals(data))) return null;
    try
    {
      CryptUtil cu = CryptUtil.getInstance(this.authConfig.getDecryptKey());
      byte[] dest = cu.decrypt(data);
      String destData = new String(dest, "utf-8");

      return FormsAuthenticationTicket.LoadFrom(destData);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    return null;
  }

  /**
   * Renewal runs before the checks so a sliding renewal, which resets the issue time, also
   * restarts the auto-login age. With checking on, a request fails on a missing or expired ticket,
   * or, when auto-login checking is on, on a ticket issued longer ago than timeout minutes;
   * timeout 30 gives a limit of 1,800,000 ms.
   */
  public boolean passFilter()
  {
    renewTicket();
    if ((this.authConfig.getCheckUser()) && (
      (this.ticket == null) || 
      (this.ticket.getIsExpired()) || 
      (
      (this.authConfig.isChkAutoLogin()) && 
      (this.ticket.getNeedReLogin(this.authConfig.getTimeout() * 60 * 1000))
      )))
    {
      // passed starts true and is only ever cleared, so once a call fails every later call on this
      // instance fails too.
      this.passed = false;
    }
    return this.passed;
  }

  public void doUnPass()
  {
    redirectToLoginPage();
  }

  public void redirectToLoginPage() {
    String loginUrl = this.authConfig.getLoginUrl();
    String currentUrl = this.request.getRequestURL().toString();
    String queryString = this.request.getQueryString();
    if (queryString != null) {
      currentUrl = currentUrl + "?" + queryString;
    }
    try
    {
      String charset = this.request.getCharacterEncoding();
      if (charset == null) {
        charset = "utf-8";
      }

      String redirectUrl = loginUrl + "?ReturnUrl=" + URLEncoder.encode(currentUrl, charset);
      this.response.sendRedirect(redirectUrl);
    } catch (IOException exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Re-reads the ticket from the cookie with the new settings, discarding any ticket taken from
   * the request attribute.
   */
  public void setAuthConfig(AuthenticationConfig authConfig) {
    this.authConfig = authConfig;
    this.ticket = extractTicketFromCookie();
  }

  public String getUserName() {
    return this.ticket != null ? this.ticket.getName() : null;
  }
  public AuthenticationConfig getAuthConfig() {
    return this.authConfig;
  }
  public FormsAuthenticationTicket getTicket() {
    return this.ticket;
  }
}
