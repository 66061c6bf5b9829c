/*
 * Channel attribution carried as a cookie value. toCookieValue joins policy, channel and code with
 * pipes, and the String constructor splits them back, flagging a value of any other shape as
 * invalid.
 */
package com.evleza.commons.struts;

public class ChannelInfo {
	
	private String policy;
	private String channel;
	private String code;
	private boolean valid = true;
	
	public ChannelInfo(){
		
	}
	
	public ChannelInfo(String policy, String channel, String code){
		this.policy = policy;
		this.channel = channel;
		this.code = code;
	}
	
	/**
	 * Null fields are written as the text null, which parses back as that text rather than as
	 * null.
	 */
	public String toCookieValue(){
		StringBuffer sb = new StringBuffer();
		sb.append(policy).append("|")
		  .append(channel).append("|")
		  .append(code);
		return sb.toString();
	}
	
	public ChannelInfo(String value){
		if (value == null || value.length() <= 0) {
			return;
		}
		// This split drops trailing empty parts, so "p|c|" gives two parts and is invalid, while
		// "p||x" keeps three parts and is valid.
		String carray[] = value.split("\\|");
		if (carray == null || carray.length != 3) {
			this.valid = false;
			return;
		}
		try {
			this.policy = carray[0];
			this.channel = carray[1];
			this.code = carray[2];
		} catch (Exception e) {
			this.valid = false;
		}
	}

	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
	
	public String toString(){
		return this.getClass().getSimpleName()+":["+
				"policy:"+this.policy+","+
				"channel:"+this.channel+","+
				"code:"+this.code+"]";
	}
	
	
}
