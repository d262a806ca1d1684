package com.wellavel.aitsinfmobilea.webservices;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of createHttpClient: it checks server certificates against the
 * platform's trusted certificates, as useDefaultSslSocketFactory does.
 */
@SuppressWarnings("deprecation")
class CustomSSLSocketFactory extends SSLSocketFactory {
	public CustomSSLSocketFactory() throws KeyManagementException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException {
		// The cast selects the trust-store constructor; a null trust store there means the default
		// trust managers.
		super((KeyStore) null);
	}
}
