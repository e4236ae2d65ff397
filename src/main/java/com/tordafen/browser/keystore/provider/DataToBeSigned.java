/*
 * Pairs the bytes to be signed with their browser digest algorithm; the array is stored and
 * returned as given, without copying.
 */
package com.tordafen.browser.keystore.provider;

import com.tordafen.browser.keystore.provider.signature.BrowserDigestAlg;

public class DataToBeSigned 
{
	private BrowserDigestAlg digestAlg;
	private byte[] toBeSigned;
	
	public DataToBeSigned(BrowserDigestAlg digestAlg, byte[] toBeSigned)
	{
		this.digestAlg = digestAlg;
		this.toBeSigned = toBeSigned;
	}
	
	public BrowserDigestAlg getDigestAlg() 
	{
		return digestAlg;
	}
	
	public byte[] getToBeSigned() 
	{
		return toBeSigned;
	}
}
