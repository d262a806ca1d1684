/*
 * Client for a remote web service that looks up and changes animal passport and event records. An
 * instance holds one animal id number and an auth token. Either auth or auth2 must run first,
 * since every other request appends the stored token to its query string. Each request opens a
 * connection, reads the whole reply with convertStreamToString, and maps it with Gson. Errors are
 * only logged, so a failed call returns null or the last value it held. The POST methods send
 * fixed sample records as JSON or XML and record the HTTP status in the shared responseCode field.
 */
package com.wellavel.aitsinfmobilea.webservices;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Calendar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Not thread-safe: authToken and responseCode are plain fields written by the request methods, and
 * the HTTPS calls also replace a process-wide default socket factory.
 */
public class WebHelperAits {
	/**
	 * Set once by the constructor and added unencoded to the passport, event and breed query
	 * strings.
	 */
	private String idNum;
	/**
	 * Null until a login succeeds, and stored already URL-encoded so it can be appended as is.
	 * Before any login, string concatenation puts the literal text "null" into the request URLs.
	 */
	private String authToken;
	
	public WebHelperAits(String idNum_){
		idNum = idNum_;
		authToken = null;
	}

	//
	// AUTHORIZATION
	//
	private  int responseCode = 0;
	/**
	 * Sends a GET to doAuthJson and reads the body as a bare JSON string. If the request throws
	 * before the assignment, the method returns the token from any earlier login.
	 */
	public String auth() {
		try {
			URL u1 = new URL(firstURL+"/services/Auth.svc/doAuthJson?login=YOUR_LOGIN&pwd=YOUR_PASSWORD");
			// HttpsURLConnection takes the default factory when it is created, so this must run
			// before openConnection for the new factory to apply.
			useDefaultSslSocketFactory();  
			// The cast needs firstURL to start with https. With an http value the cast throws, and
			// the outer catch only logs it.
			HttpsURLConnection urlConnection = (HttpsURLConnection) u1.openConnection();
			urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String s = convertStreamToString(in);
				Gson gson = new Gson();
				this.authToken = gson.fromJson(s, String.class);
				// URL-encoding here means later URLs need no further escaping; a token read as a/b
				// is stored as a%2Fb.
				this.authToken = URLEncoder.encode(this.authToken,"UTF-8");
				
				// This is read only after the body parsed. If getInputStream() throws on an error
				// status, responseCode keeps its previous value.
				responseCode = urlConnection.getResponseCode();

			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (this.authToken);
	}
	
	/**
	 * Read once, when the class loads, from the system property aits.url, with a default. Setting
	 * the property later has no effect on any request.
	 */
	private static final String firstURL = System.getProperty("aits.url", "https://www.animal-registry.example");
	
	
	
	/**
	 * Works like auth but uses a plain HttpURLConnection without the socket factory or host check
	 * set up. It expects a JSON object and takes the token from its Data field. For example, the
	 * body {"Data":"a b"} stores a+b.
	 */
	public String auth2() {
		try {
			URL u1 = new URL(firstURL+"/services/Auth.svc/auth?login=admin&pwd=YOUR_ADMIN_PASSWORD");
			HttpURLConnection urlConnection = (HttpURLConnection) u1.openConnection();
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String s = convertStreamToString(in);
				Gson gson = new Gson();
				AuthRes authResult = gson.fromJson(s, AuthRes.class);
				this.authToken = authResult.Data;
				this.authToken = URLEncoder.encode(this.authToken,"UTF-8");
				
				
				
				responseCode = urlConnection.getResponseCode();

			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (this.authToken);
	}

	/**
	 * Returns the encoded form kept by auth or auth2, for example a%2Fb rather than a/b, or null
	 * before any login.
	 */
	public String getAuthToken(){
		return (this.authToken);
	}

	//
	// PASSPORTS
	//
	public Passport[] getPassports() {
		// Stays null unless the reply parses. Gson gives null for an empty body, and that is also
		// what a caller sees.
		Passport[] result = null;
		try {
			// Looks the animal up by idNum alone, with idAnim fixed at 0. idNum is not encoded, so
			// characters such as & or spaces change the query.
			URL u = new URL(firstURL+"/services/Passports.svc/getOnePassportMobileJson?authToken="+this.authToken+"&idAnim=0&idNum="+this.idNum);
			useDefaultSslSocketFactory();
			HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
			urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String s = convertStreamToString(in);
				Gson gson = new Gson();
				result = gson.fromJson(s, Passport[].class);
			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (result);
	}

	//
	// EVENTS
	//
	public AnimalEvent[] getEvents() {
		// Same request pattern as getPassports, with idEvent and typeSort both fixed at 0.
		AnimalEvent[] result = null;
		try {
			URL u = new URL(firstURL+"/services/Events.svc/getOneCowEvents2MobileJson?authToken="+this.authToken+"&idNum="+this.idNum +"&idEvent=0&typeSort=0");
			useDefaultSslSocketFactory();
			HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
			urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String s = convertStreamToString(in);
				Gson gson = new Gson();
				result = gson.fromJson(s, AnimalEvent[].class);
			} catch (Exception e) {
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (result);
	}

	/**
	 * The delimiter \A matches only at the start of input, so next() returns the whole stream as
	 * one token. An empty stream makes hasNext() false and gives "". Bytes are decoded with the
	 * platform default charset.
	 */
	static String convertStreamToString(java.io.InputStream is) {    
		java.util.Scanner s = new java.util.Scanner(is);   
		s = s.useDelimiter("\\A");    
		String text = s.hasNext() ? s.next() : "";    
		// Closing the Scanner also closes the stream passed in, so callers must not read it again.
		s.close();
		return text;    
	}

	/**
	 * Appends one timestamped line to Debug1/log1.txt on external storage. Every exception is
	 * swallowed, so a failure writes nothing and reports nothing.
	 */
	private void writeStrLog(String strLog){
		final File sdPath;
		File logFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory();		      
			logFile = new File(sdPath.getAbsolutePath() + "/Debug1/log1.txt");
		}

		try {
			// createNewFile makes only the file, not the Debug1 folder. If the folder is missing,
			// the call throws and the catch below drops the entry.
			if (!logFile.exists()){
				logFile.createNewFile();
			}
			// The second argument opens the file in append mode, so earlier entries are kept.
			FileWriter f = new FileWriter(logFile, true);

			String sTime = getCurrentTime();

			// The newline comes first, so the entry "saved" at 14:03:09 is written as a new line
			// "14:03:09 saved".
			strLog = "\n" + sTime+" "+strLog;

			// Now write to the output stream
			f.write(strLog);

			f.flush();

			// finally, close the stream
			f.close();

		} catch (Exception e) {
			e.getMessage();
		}

	}    


	/**
	 * Uses the 24-hour field and pads each part to two digits, so 9:05:07 pm becomes "21:05:07".
	 * There is no date part.
	 */
	private String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		
		

		int hours = c.get(Calendar.HOUR_OF_DAY); 
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);
		
		String res = String.format("%02d:%02d:%02d", hours, minutes, seconds);

		return res;
	}



	/**
	 * Builds an Apache HTTP client that maps http to port 80 and https to port 443 through
	 * CustomSSLSocketFactory. It sends a fixed user agent and UTF-8 content. The thread-safe
	 * connection manager lets one client serve several threads.
	 */
	private static DefaultHttpClient createHttpClient() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
		schemeRegistry.register(new Scheme("https", new CustomSSLSocketFactory(),443));

		final HttpParams params = new BasicHttpParams();
		params.setParameter( "http.useragent", "Mozilla/5.0 (Linux; U; Android 1.1; en-us;dream) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2" );
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset( params, "UTF-8" );
		final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager( params, schemeRegistry );
		return new DefaultHttpClient( cm, params );
	}

	// delegates to the platform's standard host name check
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		// The platform default is looked up on every check, so a later change to that default
		// takes effect here too.
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	// installs a TLS socket factory that validates server certificates against the system CAs
	private static void useDefaultSslSocketFactory() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust manager arrays make the context use the installed defaults. A new
			// context is built on every HTTPS request.
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection
			.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// On failure the previous default socket factory stays in place and the request goes
			// ahead with it.
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs one fixed InPassp record as a JSON array to changePassports under a fixed requestGuid.
	 * result is never assigned, so the method returns null, and its only visible effect is
	 * responseCode.
	 */
	public Passport[] getPassports3() {
		Passport[] result = null;
		try {
			
			String requestGUID =  "485406dd-a3ce-443f-98a5-33519679";
			URL u = new URL(firstURL+"/services/Passports.svc/changePassports?authToken="+this.authToken+
					"&requestGuid="+requestGUID+"&gln=4811194900023&doNotForm=false");
			// A plain HttpURLConnection, so unlike the HTTPS calls it does not install the socket
			// factory or host check.
			HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
			
			try {
				InPassp bufPasp = new InPassp();
				bufPasp.IdNum = "BY000000010089";
				bufPasp.BirthDate = "2010-03-26";
				bufPasp.Name = "qqqwww";
				bufPasp.Breed = "ЧЕРНО-ПЕСТР.";
				bufPasp.Sex = "К";
				bufPasp.OldNum = "-";
				bufPasp.BullGpk = "-";
				bufPasp.BullName = "-";
				bufPasp.BullNum = "-";
				bufPasp.CowName  = "-";
				bufPasp.CowNum  = "-";

				InPassp bufPasps[]={bufPasp};

				Gson js = new Gson();
				String sData ;
				// Produces a one-element array such as [{"IdNum":"...",...}], which matches the
				// Content-Type set below.
				sData = js.toJson(bufPasps, InPassp[].class);

				
				
				urlConnection.setRequestMethod("POST");
				// The fixed length must equal the bytes actually written, so it counts bytes, not
				// chars. The Cyrillic Breed value takes more bytes than characters in UTF-8. The
				// body below uses the same getBytes() call, so the two counts agree.
				urlConnection.setFixedLengthStreamingMode(sData.getBytes().length);
				//if not json, set your requestProperty accordingly
				urlConnection.setRequestProperty("Content-Type", "application/json");

				//set the acceptable doInput, doOutput, connection and read/connect timeouts
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				// Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);

				//this will start the connection
				urlConnection.connect();
				//getting outputstream and posting the data
				OutputStream outp = new BufferedOutputStream(urlConnection.getOutputStream());

				//converting string to bytes
				byte[] bytes = sData.getBytes();
				
				//writing the data through the stream wrapper
				outp.write(bytes);

				//flushing the stream
				outp.flush();

				//closing the stream 
				outp.close();

				// Reading the status waits for the server's reply to the body sent above.
				responseCode = urlConnection.getResponseCode();
			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
				urlConnection.getResponseCode();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (result);
	}
	
	
	/**
	 * Builds a request id from the current time, POSTs one fixed record as XML to changePassports,
	 * reads the reply to its end, then asks getProtocol about that id. The Status that getProtocol
	 * returns is dropped, and result is never assigned, so the method returns null.
	 */
	public Passport[] getPassportsZZZ() {
		Passport[] result = null;
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
	        
	        int month = c.get(Calendar.MONTH);
	        
	        int day = c.get(Calendar.DAY_OF_MONTH);
			
	        int hours = c.get(Calendar.HOUR_OF_DAY);
	        
	        int minutes = c.get(Calendar.MINUTE);
	        
	        int seconds = c.get(Calendar.SECOND);
	        
	        int mseconds = c.get(Calendar.MILLISECOND);
			
			// The request id is built from time fields padded to fixed widths, with the 24-hour
			// field. Example: minute 5, second 7, ms 42, day 3, hour 9 gives
			// "443f-0003-050704203090507042", so no two times within a month give the same id.
			String requestGUID =  String.format("443f-0003-%02d%02d%03d%02d%02d%02d%02d%03d",
					minutes, seconds, mseconds, day, hours, minutes, seconds, mseconds);
			
			URL u = new URL(firstURL+"/services/Passports.svc/changePassports?authToken="+this.authToken+
					"&requestGuid="+requestGUID+"&gln=4811194900023&doNotForm=false");
			useDefaultSslSocketFactory();
			HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
			urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			
			try {
				InPassp bufPasp = new InPassp();
				bufPasp.IdNum = "BY000000189954";
				bufPasp.OldNum = "BY002244";
				bufPasp.BirthDate = "2010-03-26";
				bufPasp.Name = "qqqwww203";
				bufPasp.Breed = "ЧЕРНО-ПЕСТР.";
				bufPasp.Sex = "К";
				bufPasp.CowName  = "-";
				bufPasp.CowNum  = "-";
				bufPasp.BullGpk = "-";
				bufPasp.BullName = "-";
				bufPasp.BullNum = "-";
				

				InPassp bufPasps[]={bufPasp};

				String sData ;
				// The XML body uses the element order fixed by makeAnimalsXml.
				sData = makeAnimalsXml(bufPasps);

				
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(sData.getBytes().length);
				//if not json, set your requestProperty accordingly
				 urlConnection.setRequestProperty("Content-Type", "application/xml");

				//set the acceptable doInput, doOutput, connection and read/connect timeouts
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);

				//this will start the connection
				urlConnection.connect();
				//getting outputstream and posting the data
				OutputStream outp = new BufferedOutputStream(urlConnection.getOutputStream());

				//converting string to bytes
				byte[] bytes = sData.getBytes();
				
				//writing the data through the stream wrapper
				outp.write(bytes);

				//flushing the stream
				outp.flush();

				//closing the stream 
				outp.close();

				responseCode = urlConnection.getResponseCode();
				
				
				// getInputStream throws on an error status. The catch then skips the reply read
				// and the getProtocol call.
				InputStream response = urlConnection.getInputStream();
				byte[] buffer = new byte[8192]; // Adjust if you want
				// read() returns -1 at end of stream, which ends the loop. The reply is read to its
				// end and not kept.
				while (response.read(buffer) >= 0)
				{
				}
				// Passes the same id that was sent with the change, so the protocol lookup refers
				// to this upload.
				getProtocol(requestGUID);
			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
			} finally {
				urlConnection.disconnect();
				urlConnection.getResponseCode();
			}
		} catch (Exception e) {
			Log.e("!!!", "aits request error", e);;
		}
		return (result);
	}

	
	/**
	 * Builds an ArrayOfInPassp document with one InPassp element per record, with each field in a
	 * fixed order and separated by spaces. Values are inserted as they are, so a null field
	 * becomes the text null. An empty array gives only the opening and closing root tags.
	 */
	private String makeAnimalsXml(InPassp[] bufPasp ){
		
		
		String sData = "<?xml version=\"1.0\" encoding=\"utf-8\"?> <ArrayOfInPassp xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> ";

		for (InPassp passp : bufPasp)
		{
			
			sData = sData + "<InPassp> ";
			sData = sData + "<IdNum>" + passp.IdNum + "</IdNum> ";
			sData = sData + "<OldNum>" + passp.OldNum + "</OldNum> ";
			sData = sData + "<Name>" + passp.Name + "</Name> ";
			sData = sData + "<Sex>" + passp.Sex + "</Sex> ";
			sData = sData + "<Breed>" + passp.Breed + "</Breed> ";
			sData = sData + "<CowNum>" + passp.CowNum + "</CowNum> ";
			sData = sData + "<CowName>" + passp.CowName + "</CowName> ";
			sData = sData + "<BullNum>" + passp.BullNum + "</BullNum> ";
			sData = sData + "<BullName>" + passp.BullName + "</BullName> ";
			sData = sData + "<BullGpk>" + passp.BullGpk + "</BullGpk> ";
			sData = sData + "<BirthDate>" + passp.BirthDate + "</BirthDate> ";
			sData = sData + "</InPassp> ";
		}


		sData = sData + "</ArrayOfInPassp>";
		
		return sData;
	}
	
	//
	// PASSPORTS
	//
		public Breeds[] getPassportsBreeds() {
			// Returns the array as Gson parsed it. If the body is empty, Gson gives null, reading
			// result.length throws, and the catch logs it, so null is returned.
			Breeds[] result = null;
			try {
				URL u = new URL(firstURL+"/services/Events.svc/getBreedsJson?authToken="+this.authToken+"&idAnim=0&idNum="+this.idNum);
				useDefaultSslSocketFactory();
				HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
				urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				try {
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					String s = convertStreamToString(in);
					Gson gson = new Gson();
					result = gson.fromJson(s, Breeds[].class);
					int cntt = result.length;

					// Builds br2 as a copy holding only Name and ShortName, but the method returns
					// result.
					Breeds[] br2 = new Breeds[cntt];
					for (int i = 0; i <  result.length; i++){
						br2[i] = new Breeds();
						br2[i].Name= result[i].Name;
						br2[i].ShortName = result[i].ShortName;
					}
										
				} catch (Exception e) {
					e.toString();
					Log.e("!!!", "aits request error", e);
				} finally {
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				Log.e("!!!", "aits request error", e);;
			}
			return (result);
		}
		
		/**
		 * Fetches the processing protocol for a request id and maps it to Status. It returns null
		 * on any failure. The id is added to the URL unencoded.
		 */
		public Status getProtocol(String requestGuid) {
			Status result = null;
			try {
				URL u = new URL(firstURL+"/services/Protocols.svc/getProtocolJson?authToken="+this.authToken+"&requestGuid="+requestGuid);
				useDefaultSslSocketFactory();
				HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
				urlConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				try {
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					String s = convertStreamToString(in);
					Gson gson = new Gson();
					result = gson.fromJson(s, Status.class);
				} catch (Exception e) {
					Log.e("!!!", "aits request error", e);
				} finally {
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				Log.e("!!!", "aits request error", e);;
			}
			return (result);
		}
		
		/**
		 * POSTs one KizEpc with a fixed number and empty other fields to getOrigin. It returns a
		 * one-element array whose only Passport holds the raw reply text in Name, without parsing
		 * it.
		 */
		public Passport[] getGtinZZZ() {
			Passport[] result = null;
			try {
				
					// The array is created before the request and dropped again if the request fails,
					// so that a failure gives null, as with the other calls.
					result = new Passport[1];
					Passport rp = new Passport();
					result[0] = rp;
					URL u = new URL(firstURL+"/services/KizOrigin.svc/getOrigin?authToken="+this.authToken);
					HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
			try {
				KizReceiverApplyEpcReq inKiz = new KizReceiverApplyEpcReq();
				inKiz.Data = new KizEpc[1];
				KizEpc kiz = new KizEpc();
				kiz.KizNumber = "251003ZZ00000011";
				kiz.EpcCode = "";
				kiz.Tid = "";
				kiz.HashKey = "";
				inKiz.Data[0] = kiz;

				String sDataInJson ;
				Gson js = new Gson();
				// Produces an object of the form
				// {"Data":[{"KizNumber":"...","EpcCode":"","Tid":"","HashKey":""}]}, with keys
				// spelled as the fields are declared.
				sDataInJson = js.toJson(inKiz, KizReceiverApplyEpcReq.class);

				
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(sDataInJson.getBytes().length);
				//if not json, set your requestProperty accordingly
				urlConnection.setRequestProperty("Content-Type", "application/json");
				//set the acceptable doInput, doOutput, connection and read/connect timeouts
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);

				//this will start the connection
				urlConnection.connect();
				//getting outputstream and posting the data
				OutputStream outp = new BufferedOutputStream(urlConnection.getOutputStream());

				//converting string to bytes
				byte[] bytes = sDataInJson.getBytes();
				//writing the data through the stream wrapper
				outp.write(bytes);
				//flushing the stream
				outp.flush();
				//closing the stream 
				outp.close();
				responseCode = urlConnection.getResponseCode();
				// Reached only after the body is sent. An error status makes this throw, and the
				// catch then sets result to null.
				InputStream response = urlConnection.getInputStream();
				// Name holds the whole reply, read as one text, so that no character is split
				// between two reads.
				rp.Name = convertStreamToString(response);
				
				
				
				
			} catch (Exception e) {
				e.toString();
				Log.e("!!!", "aits request error", e);
				result = null;
			} finally {
				urlConnection.disconnect();
				urlConnection.getResponseCode();
			}
				
					
			} catch (Exception e) {
				Log.e("!!!", "aits request error", e);
			}
			return (result);
		}
	/**
	 * Request wrapper for getGtinZZZ. Data becomes the JSON key of the same name. As a non-static
	 * inner class, it is created from an instance method of the enclosing class.
	 */
	public class KizReceiverApplyEpcReq
	{
		public KizEpc[] Data;
			
	}

	/**
	 * One item of KizReceiverApplyEpcReq.Data. Each public field is sent as a JSON key with
	 * exactly its declared name, so renaming a field changes the request.
	 */
	public class KizEpc
    {
        /// КИЗ код производителя
        public String KizNumber;

        /// Код идентификации упаковки в сети
        public String EpcCode;

        /// TID код чипа
        public String Tid;

        /// Хеш
        public String HashKey;
    }


}
