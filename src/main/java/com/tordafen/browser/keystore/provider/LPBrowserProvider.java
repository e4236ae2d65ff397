package com.tordafen.browser.keystore.provider;

import com.tordafen.browser.keystore.BrowserKeyStore;
import com.tordafen.browser.keystore.macos.MacOSProviderConfigurator;
import com.tordafen.browser.keystore.windows.IEProviderConfigurator;
import com.tordafen.commons.provider.ProviderConfigurator;
import com.tordafen.commons.provider.SecurityProvider;
import com.tordafen.commons.utils.LPLogger;
import com.tordafen.commons.utils.OSUtils;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * LPBrowser security provider.
 * 
 * Is used to create the LPBrowser provider necessary for accessing certificates
 * from the Browser Key Store.
 * 
 */
public final class LPBrowserProvider extends SecurityProvider
{
	private static final long serialVersionUID = -5339388975841795123L;
	private static final LPLogger	 	logger 							= LPLogger.getLogger(LPBrowserProvider.class);
    private static final String 		PROVIDER_NAME 					= "LPBrowserProvider";
    private static final String 		PROVIDER_INFO 					= "Lex Persona Browser Signature Provider";
    private static final double 		PROVIDER_VERSION 				= 2.11;
    
    /**
     * Registered providers per keystore type; shared by all instances and used to register only
     * once per type.
     */
    private static final Map<BrowserKeyStore, List<Provider>>	providers		= new EnumMap<>(BrowserKeyStore.class);
    
	public static void logJNI(String msg) 
	{
		logger.debug("JNI log (LPIEKeystore): "+msg);
	}
	
	public static List<Provider> getProviders(BrowserKeyStore keystore) 
	{
		// Returns null for a keystore type that was never registered.
		return providers.get(keystore);
	}
	
	public static void removeProviders() 
	{
		providers.clear();
	}
	
	private BrowserKeyStore	keystoreType;
	
	/**
	 * Constructor
	 */
	public LPBrowserProvider(BrowserKeyStore keystore)
	{
		super(PROVIDER_NAME, PROVIDER_VERSION, PROVIDER_INFO);
		
		// The OS overrides the requested browser, so the map key is the effective keystore.
		this.keystoreType = accordingKeystoreToOS( keystore );
	
		// Add security provider just once
		init( !providers.containsKey(keystoreType) );
	}

	/**
	 * Common keystore provider: browser could be set as Firefox, but os could be Mac OS - in this
	 * case Firefox will run in Mac OS, so keystore will be taken from Mac OS keystore
	 * @param browser
	 * @return
	 */
	private BrowserKeyStore accordingKeystoreToOS( BrowserKeyStore browser )
	{
		BrowserKeyStore retBrowser = browser;
		
		if (OSUtils.isMac()) {
			logger.info("Use Safari keystore");
			// On Mac OS every browser uses the macOS keychain.
			retBrowser = BrowserKeyStore.SAFARI_KEYSTORE;				
		} else if (OSUtils.isWindows()) {
			logger.info("Use Windows keystore");
			retBrowser = BrowserKeyStore.INTERNET_EXPLORER_KEYSTORE;
		}
		
		logger.info("Use ["+retBrowser.name() + "] keystore");
		return retBrowser;
	}
	
	/**
	 * init this provider
	 * @param install If true, register this provider as a system security provider
	 */
	private void init(boolean install)
	{
		ProviderConfigurator 		providerConfigurator = null;		
				
	    switch( keystoreType )
		{
			case INTERNET_EXPLORER_KEYSTORE: 	providerConfigurator = new IEProviderConfigurator(install); break;
			case SAFARI_KEYSTORE:				providerConfigurator = new MacOSProviderConfigurator(install); break;
			// Any other keystore gets no services and is never registered.
			default:							logger.error("This keystore ["+keystoreType.name()+"] is not supported."); break;
		}
		
		if (providerConfigurator != null)
		{
			providerConfigurator.configure(this);
			if (install)
			{
				logger.info("Add security provider for "+this.keystoreType+" ["+this.getName()+"]");
				logger.info("LPBrowserProvider.init(browser="+this.keystoreType+")");
				addSecurityProvider(this.keystoreType, this);
			}
		}
	}
	
	/**
	 * Add security provider for this keystore
	 * @param keystore
	 * @param provider
	 */
	private void addSecurityProvider(BrowserKeyStore keystore, Provider provider)
	{
		if (provider==null) 
			logger.error("Attempting to add a NULL security provider.");
		else 
		{
			// A return of -1 means a provider with this name is already installed, so it is
			// replaced by this one.
			if (Security.addProvider(provider) == -1) 
			{
				logger.debug("Cannot add "+provider.getName()+" provider. Attempting to remove it and reinsert it");
				Security.removeProvider(provider.getName());
				Security.addProvider(provider);
			}
			
			List<Provider> providersList = null;
			
			if (providers.containsKey(keystore)) 
				providersList = providers.get(keystore);
			else 
				providersList = new ArrayList<Provider>();

			// Removing first keeps one copy of an equal provider, now at the end of the list.
			providersList.remove(provider);
			providersList.add(provider);
			providers.put(keystore, providersList);
		}
	}
	
	@Override
	public synchronized int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Includes keystoreType so it stays consistent with equals.
		result = prime * result + ((keystoreType == null) ? 0 : keystoreType.hashCode());
		return result;
	}

	@Override
	public synchronized boolean equals(Object obj) 
	{
		// null instance
		if (obj == null) return false;
		
		// self instance
		if (this == obj) return true;
		
		if (!super.equals(obj)) return false;
		
		if (getClass() != obj.getClass()) return false;
		
		LPBrowserProvider other = (LPBrowserProvider) obj;
		
		// Providers for different keystore types are never equal, even with identical services.
		return keystoreType == other.keystoreType;
	}
}
