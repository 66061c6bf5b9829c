/*
 * Servlet filter that guards every mapped request with forms authentication. init builds one
 * AuthenticationConfig from the filter parameters and registers it in AuthConfigMapper. doFilter
 * hands that config to FormsAuthentication through a request attribute, then either continues the
 * chain or redirects to the login page.
 */
package com.evleza.commons.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormsAuthenticationFilter
  implements Filter
{
  private AuthenticationConfig authConfig;
  private FilterConfig config;

  public void destroy()
  {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException
  {
    HttpServletRequest _request = (HttpServletRequest)request;
    HttpServletResponse _response = (HttpServletResponse)response;
    // Must be set before constructing FormsAuthentication, whose constructor reads this attribute
    // to find the cookie and key.
    _request.setAttribute("_authConfig", this.authConfig);
    FormsAuthentication auth = new FormsAuthentication(_request, _response);
    // On failure the chain is not continued; the redirect is the whole response.
    if (auth.passFilter())
      chain.doFilter(request, response);
    else
      auth.doUnPass();
  }

  public void init(FilterConfig config)
    throws ServletException
  {
    this.config = config;
    this.authConfig = new AuthenticationConfig(this.config);
    // String.valueOf turns a missing attributeName into the key "null" instead of failing.
    AuthConfigMapper.add(String.valueOf(this.authConfig.getAttributeName()), this.authConfig);
  }
}
