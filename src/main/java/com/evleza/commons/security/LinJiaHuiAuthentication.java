/*
 * Extends forms authentication with an account identity packed into the ticket's user data as user
 * id, service status and membership flag. The constructor unpacks those three fields when the
 * request carries a valid ticket, using the ticket name as the e-mail. Service status is a bit set
 * in which service n occupies bit n - 1. setIdentity and setServiceActived write a new auth cookie
 * with path "/" carrying the updated values.
 */
package com.evleza.commons.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LinJiaHuiAuthentication extends FormsAuthentication
{
  private String email;
  private long userId;
  private long serviceStatus;
  private short isMember;

  public LinJiaHuiAuthentication(HttpServletRequest request, HttpServletResponse response)
  {
    super(request, response);

    if (isAuthenticated()) {
      this.email = getUserName();
      // User data has the form "userId|serviceStatus|isMember".
      String userData = getTicket().getUserData();
      String[] arr = userData.split("\\|");
      // Any other number of parts leaves userId, serviceStatus and isMember at zero.
      if (arr.length == 3) {
        this.userId = Long.parseLong(arr[0]);
        this.serviceStatus = Long.parseLong(arr[1]);
        this.isMember = Short.parseShort(arr[2]);
      }
    }
  }

  public String getEmail() {
    return this.email;
  }

  public long getUserId() {
    return this.userId;
  }

  public long getServiceStatus() {
    return this.serviceStatus;
  }

  // Each service is a bit flag: service n maps to bit n - 1.
  public void setIdentity(long userId, String email, short isMember, int serviceId, boolean persist) {
    // The shift binds after the subtraction, so serviceId 3 gives 1L << 2, a status of 4.
    setIdentityByStatus(userId, email, isMember, 1L << serviceId - 1, persist);
  }

  /**
   * Only writes the cookie to the response; the fields of this instance keep their old values, for
   * example user 42 in service 3 as a member gets user data "42|4|1".
   */
  public void setIdentityByStatus(long userId, String email, short isMember, long status, boolean persist) {
    setAuthCookie(email, persist, "/", userId + "|" + status + "|" + isMember);
  }

  /**
   * With serviceStatus 5 (bits 0 and 2), services 1 and 3 are active and service 2 is not.
   */
  public boolean getServiceActived(int serviceId)
  {
    if ((this.serviceStatus & 1L << serviceId - 1) != 0L) {
      return true;
    }
    return false;
  }

  public boolean getServiceActived() {
    int serviceId = getAuthConfig().getServiceId();
    return getServiceActived(serviceId);
  }

  /**
   * Clearing subtracts the bit only after checking it is set, so the status never goes negative or
   * borrows from other bits.
   */
  public void setServiceActived(boolean flag) {
    int serviceId = getAuthConfig().getServiceId();
    if (flag)
      this.serviceStatus |= 1L << serviceId - 1;
    else if (getServiceActived()) {
      this.serviceStatus -= 1L << serviceId - 1;
    }
    // Re-issues the cookie with the current ticket's persistence, so an authenticated ticket is
    // required here; it starts a fresh ticket with new issue and expiry times.
    setIdentityByStatus(getUserId(), getEmail(), getIsMember(), this.serviceStatus, getTicket().isPersist());
  }

  public short getIsMember() {
    return this.isMember;
  }
}
