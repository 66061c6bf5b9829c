/*
 * Holds one filter's authentication settings, read once from servlet filter init parameters and
 * then shared by every request passing that filter. FormsAuthentication reads it for cookie name,
 * domain and path, the key handed to CryptUtil, the login redirect target and the expiry rules.
 * The timeout is in minutes: tickets add it with Calendar.MINUTE and the re-login check multiplies
 * it by 60 * 1000. The setters allow building or adjusting a configuration without a FilterConfig.
 */
package com.evleza.commons.security;

import java.io.Serializable;

import javax.servlet.FilterConfig;

public class AuthenticationConfig
  implements Serializable
{
  private static final long serialVersionUID = -8229507009956994016L;
  private String cookieName;
  /**
   * When true, a non-persistent ticket is re-issued once less than half of timeout remains.
   */
  private boolean isSlidingExpiration;
  private String cookiePath;
  /**
   * Passed to CryptUtil.getInstance for both encrypting and decrypting the ticket cookie, so
   * changing it makes existing cookies unreadable.
   */
  private String decryptKey;
  private String loginUrl;
  private String errorRedirectPage;
  private String cookieDomain;
  /**
   * When false, passFilter lets every request through and only sliding renewal still runs.
   */
  private boolean checkUser;
  /**
   * One-based service number: the subclass maps service n to bit n - 1 of the status in the
   * ticket's user data.
   */
  private int serviceId;
  /**
   * Ticket lifetime in minutes; passFilter also uses it as the maximum age since issue when
   * auto-login checking is on.
   */
  private int timeout;
  private boolean chkAutoLogin;
  /**
   * Key under which the filter registers this configuration in AuthConfigMapper.
   */
  private String attributeName;

  public AuthenticationConfig()
  {
  }

  /**
   * Boolean parameters that are absent parse to false, but a missing or non-numeric Timeout or
   * ServiceId makes Integer.parseInt throw NumberFormatException and the filter fails to
   * initialise.
   */
  public AuthenticationConfig(FilterConfig config)
  {
    this.cookieName = config.getInitParameter("CookieName");
    this.isSlidingExpiration = Boolean.parseBoolean(config.getInitParameter("IsSlided"));
    this.cookiePath = config.getInitParameter("CookiePath");
    this.cookieDomain = config.getInitParameter("Domain");
    this.decryptKey = config.getInitParameter("MachineKey");
    this.timeout = Integer.parseInt(config.getInitParameter("Timeout"));
    this.loginUrl = config.getInitParameter("LoginUrl");
    this.errorRedirectPage = config.getInitParameter("ErrorPage");
    this.checkUser = Boolean.parseBoolean(config.getInitParameter("CheckUser"));
    this.serviceId = Integer.parseInt(config.getInitParameter("ServiceId"));
    this.chkAutoLogin = Boolean.parseBoolean(config.getInitParameter("CheckAutoLogin"));
    this.attributeName = config.getInitParameter("attributeName");
  }

  public String getCookieDomain() {
    return this.cookieDomain;
  }

  public String getCookieName()
  {
    return this.cookieName;
  }

  public String getCookiePath()
  {
    return this.cookiePath;
  }

  public String getDecryptKey()
  {
    return this.decryptKey;
  }

  public String getErrorRedirectPage()
  {
    return this.errorRedirectPage;
  }

  public String getLoginUrl()
  {
    return this.loginUrl;
  }

  public int getServiceId()
  {
    return this.serviceId;
  }

  public int getTimeout()
  {
    return this.timeout;
  }

  public boolean getCheckUser()
  {
    return this.checkUser;
  }

  public boolean IsSlidingExpiration()
  {
    return this.isSlidingExpiration;
  }

  public void setCheckUser(boolean checkUser)
  {
    this.checkUser = checkUser;
  }

  public void setCookieDomain(String cookieDomain)
  {
    this.cookieDomain = cookieDomain;
  }

  public void setCookieName(String cookieName)
  {
    this.cookieName = cookieName;
  }

  public void setCookiePath(String cookiePath)
  {
    this.cookiePath = cookiePath;
  }

  public void setDecryptKey(String decryptKey)
  {
    this.decryptKey = decryptKey;
  }

  public void setErrorRedirectPage(String errorRedirectPage)
  {
    this.errorRedirectPage = errorRedirectPage;
  }

  public void setLoginUrl(String loginUrl)
  {
    this.loginUrl = loginUrl;
  }

  public void setServiceId(int serviceId)
  {
    this.serviceId = serviceId;
  }

  public void setSlidingExpiration(boolean isSlidingExpiration)
  {
    this.isSlidingExpiration = isSlidingExpiration;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public boolean isChkAutoLogin()
  {
    return this.chkAutoLogin;
  }

  public void setChkAutoLogin(boolean chkAutoLogin)
  {
    this.chkAutoLogin = chkAutoLogin;
  }

  public String getAttributeName()
  {
    return this.attributeName;
  }

  public void setAttributeName(String attributeName)
  {
    this.attributeName = attributeName;
  }
}
