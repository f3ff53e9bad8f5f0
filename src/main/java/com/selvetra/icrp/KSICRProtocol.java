/*
 * Drives the ICRP exchange with a relay server over IcrpConnection: import1 and import2 send R1
 * and R2 requests to fetch a certificate and private key, while export1 and export2 send S1 and S2
 * requests to upload them. Each exchange opens a new connection to the stored host and port, sends
 * one packet built by the BaseProtocol helpers, and passes the reply to readResponse. readResponse
 * returns a Hashtable whose CODE and MESSAGE entries report the outcome. import1 must run before
 * import2 because it creates the session token and the SEED key and IV that import2 reuses and
 * that decrypt the R2 reply. Import and export failures come back as error codes in the table
 * rather than as exceptions.
 */
package com.selvetra.icrp;

import android.content.Context;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSUtil;
import com.selvetra.ks.KSX509Util;
import com.selvetra.ks.IcrpConnection;
import com.selvetra.ks.IcrpConnectionException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/*
 * ICRP 로 서버에 접속하여 인증서와 키를 가져오거나 내보낸다.
 * */
public class KSICRProtocol extends BaseProtocol{
	/**
	 * Built by import1 from the generated session parameters and sent unchanged in both the R1 and
	 * R2 packets, so import2 depends on an earlier import1 on the same object.
	 */
	private byte[] sessionToken = null;		   //서버 전송용 토큰
	/**
	 * Set by import1 from the session parameters and copied into its reply under RANDOMNUMBER when
	 * the server answers with an SC code.
	 */
	public String userRandomValue = null; 		// 사용자 랜덤 값
	/**
	 * Both start as 16-byte arrays and are replaced by import1 with the session's values;
	 * readResponse uses them to decrypt an R2 body whose code is SC201 or SC203.
	 */
	private byte[] seedIv= new byte[16];
	private byte[] seedSecretKey = new byte[16]; 
	/**
	 * Sent in the R1, R2 and S2 packets; the constructors put a new five-byte array here when none
	 * or null is given.
	 */
	private byte[] terminalId =null;
	
	private String host=null; 
	private int port=0; 
	
	/**
	 * Each import or export operation stores the connection it opens in one of these fields, so
	 * close can release any that are still held.
	 */
	IcrpConnection firstConnection =null; 
	IcrpConnection secondConnection =null; 
	IcrpConnection exportConnection =null; 
		
	public static final String ver ="2.1.0";
	
	/*
	 * Terminal ID 를 설정하지 않고 서버와 연결할 객체를 생성한다.  
	 * */
	public KSICRProtocol(String host, int port) { 
		this(host,port,new byte[5]);
	}
	
	/*
	 * Terminal ID 를 설정하고 서버와 연결할 객체를 생성한다. 
	 * */
	public KSICRProtocol(String host, int port,byte[] terminalId) { 
		this.host =host; 
		this.port =port; 
		if(terminalId ==null)
			terminalId = new byte[5];
		
		this.terminalId = terminalId; 
	}
	
	
	/*
	 * Terminal ID 를 설정하고 서버와 연결할 객체를 생성한다. 
	 * */
	public KSICRProtocol(String host, int port, byte[] _terminalId, boolean hashFlag) {
		this.host =host; 
		this.port =port; 
		// Writes a static field of BaseProtocol, so the flag affects every instance, and the other
		// two constructors leave its current value unchanged; export2 reads it to choose the
		// packet type.
		BaseProtocol.hashFlag = hashFlag;
		if(_terminalId ==null)
			_terminalId = new byte[5];
		this.terminalId = _terminalId;
		
	}
	

	/**
	 * Reads one reply from the given connection and turns it into a table. The header is read
	 * first, and only R1, R2, S1 and S2 commands are accepted; any other command gives PT202. CODE
	 * and MESSAGE come from the body, and for R2 a success code also yields decrypted key
	 * material. A read failure gives NT301 and a bad body length gives PT205.
	 */
	private   Hashtable<String, Object> readResponse(IcrpConnection _conn)
	{ 
		byte[] header = new byte[HEADER_LEN];
		byte[] body = null;
		byte[] cert=null;
		byte[] priKey=null;
		
		byte[] kmCert=null;
		byte[] kmPriKey=null;

		String header_cmd="";
		int body_len=0;
		String code ="";
		String message="";
		Hashtable<String , Object> ht = new Hashtable <String, Object>(); 
		try {
			body_len =0;
			_conn.readHeader(header);
			
		} catch (IOException e) {
			e.printStackTrace();
			ht.put("CODE", "NT301");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT301"));
			return ht;
		}
		
		header_cmd = parseCommand(header);
		
		if(header_cmd.equals("R1") ||header_cmd.equals("R2")||header_cmd.equals("S1")||header_cmd.equals("S2")){
		  try {
			body_len = parseBodyLength(header);
		  } catch (KSICRProtocolException e){
			  e.printStackTrace();
			  code = "PT205";
			  ht.put("CODE", code);
			  message = KSUtil.getTranslator().TranslateICRPErrorMessage(code);
			  ht.put("MESSAGE", message);
			  return ht;
		  }

		  // The body buffer is sized from the length field parsed out of the header.
		  body = new byte[body_len];
		  try { 
			_conn.readBody(body);
			
		  } catch (IOException e) {
				e.printStackTrace();
				ht.put("CODE", "NT301");
				ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT301"));
				return ht;
		  }

		  byte[] resBody = body;
		  message = parseMessage(resBody); //Body Value Code
		  code = parseCode(resBody); // Return Code			  
		  ht.put("CODE", code);
		  ht.put("MESSAGE", message);

		  // Only R2 replies are decrypted; for R1, S1 and S2 the table holds just the server's
		  // CODE and MESSAGE.
		  if(header_cmd.equals("R2")){
			  // SC201 carries one signing certificate and key, stored under CERT and KEY after
			  // decryption with the session's SEED key and IV.
			  if(code.equals("SC201")){
				  try { 
					 resBody = decryptBody(resBody, seedIv, seedSecretKey);
					 cert = extractCert(resBody); 
					 priKey = extractKey(resBody); 
					 ht.put("CERT", cert); 
					 ht.put("KEY", priKey);
				  } catch (KSICRProtocolException e){
					  e.printStackTrace();
					  ht.put("CODE", "PT206");
					  message = KSUtil.getTranslator().TranslateICRPErrorMessage("PT206");
					  ht.put("MESSAGE", message);
					  return ht;
				  } catch (KSException e){
					  e.printStackTrace();
					  ht.put("CODE","PT201");
					  message = KSUtil.getTranslator().TranslateICRPErrorMessage("PT201");
					  ht.put("MESSAGE",message);
					  return ht;
				  }
			  }
			  
			  else if(code.equals("SC203")){
				  try {
					 resBody = decryptBody(resBody, seedIv, seedSecretKey); 
					 cert = extractCert(resBody); 
					 priKey = extractKey(resBody); 
					
					 kmCert = extractKmCert(resBody);
					 kmPriKey = extractKmKey(resBody);
					 
					 ht.put("CERT", cert); 
					 ht.put("KEY", priKey);
					 
					 ht.put("KMCERT", kmCert); 
					 ht.put("KMKEY", kmPriKey);
					 
					
				  } catch (KSICRProtocolException e){
					  e.printStackTrace();
					  ht.put("CODE","PT206");
					  message = KSUtil.getTranslator().TranslateICRPErrorMessage("PT206");
					  ht.put("MESSAGE",message);
					  return ht;
				  } catch (KSException e){
					  e.printStackTrace(); 					  
					  ht.put("CODE", "PT201");
					  message = KSUtil.getTranslator().TranslateICRPErrorMessage("PT201");
					  ht.put("MESSAGE",message); 
					  return ht; 
				  } 
			  }
		  }
		}

		
		else { 
		  code = "PT202";
		  ht.put("CODE", code);
		  message = KSUtil.getTranslator().TranslateICRPErrorMessage(code);
		  ht.put("MESSAGE", message);
		  return ht;
		}

		return ht;
	}
	
	/**
	 * Builds a table shaped like a reply, holding only CODE and its translated MESSAGE, for a
	 * failure found locally.
	 */
	private Hashtable<String, Object> buildErrorTable(String code) {
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("CODE", code);
		ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(code));
		return ht;
	}
	
	/**
	 * Closes whichever of the three connections were opened, and ignores close failures.
	 */
	public void close(){ 
		try {
			if(firstConnection!=null) 
				firstConnection.close();
			
			if(secondConnection !=null) 
				secondConnection.close();
			
			if(exportConnection !=null) 
				exportConnection.close();
		}catch(IcrpConnectionException e) {
			
		}
	}
	
	/*
	 * S1 요청 서비스
	 * */
	public Hashtable<String,Object> export1(byte[] cert, byte[] priKey,String storePin){
		// Sends the certificate and key together as one signed S1 packet protected with storePin.
		// A packet build failure gives PT204 or PT200, a failed connect gives NT110 and a failed
		// send gives NT302. Otherwise the method returns the server reply from readResponse. Once
		// the connection is open, it is closed on every path.
		Hashtable<String, Object> ht = new Hashtable<String,Object>();
		String err_code="PT204";
		byte[] signedData = null;
		byte[] packetBuffer=null;

		signedData = concatCertAndKey(cert,priKey);
		try {
			packetBuffer = buildSignedExportPacket("S1",storePin,signedData); 
		}catch(KSICRProtocolException e) {
			ht.put("CODE", "PT204");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht; 
		}catch(KSException e) { 
			e.printStackTrace();
			err_code="PT200";
			ht.put("CODE", "PT200");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht; 
		}
		// From here on, a failure to open the connection is reported as NT110.
		err_code="NT110";
		try {
			exportConnection = new IcrpConnection(host,port);
		} catch (IcrpConnectionException e1) {
			e1.printStackTrace();
			ht.put("CODE", err_code);
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht;
		}
		try {
			exportConnection.send(packetBuffer);
		} catch (IOException e) {
			e.printStackTrace();
			ht.put("CODE", "NT302");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				exportConnection.close();
			}catch(IcrpConnectionException e1) {
				
			}
			return ht;
		}
		Hashtable<String,Object> receivedHt =readResponse(exportConnection);
		try {
			exportConnection.close();
		}catch(IcrpConnectionException e1) {
			
		}
		return receivedHt; 
	}
	
	/*
	 * S2 요청 서비스
	 * */
	public Hashtable<String,Object> export2(KSCertificate certificate,String storePin){
		Hashtable<String, Object> ht = new Hashtable<String,Object>();
		
		// Reads the signing pair from the certificate; KSCertificateManager then reports whether a
		// KM certificate exists.
		byte[] readCert =	certificate.getCertByteArray();
		byte[] readPriKey = KSCertificateManager.getPri(certificate);
		
		byte[] concatSignedData = null;
		int type = -1;

		// The packet type packs two flags: add 1 when a KM pair is present and 2 when hashFlag is
		// set. A certificate with a KM pair and hashFlag true gives 3, and a sign-only certificate
		// with hashFlag false gives 0.
		if(KSCertificateManager.getKmCert(certificate)==null)
		{
			if(hashFlag==true){
				concatSignedData = concatCertAndKey(readCert,readPriKey); 
				type =2; // type : 2 
			}
			else	{
				concatSignedData = concatCertAndKey(readCert,readPriKey); 
				type =0; // type : 0 
			}
		}
		else
		{
			if(hashFlag==true){
				concatSignedData = concatCertsAndKeys(readCert,readPriKey,KSCertificateManager.getKmCert(certificate),KSCertificateManager.getKmPri(certificate));
				type = 3;  //type : 3
			}
			else {
				concatSignedData = concatCertsAndKeys(readCert,readPriKey,KSCertificateManager.getKmCert(certificate),KSCertificateManager.getKmPri(certificate));
				type = 1; // type :1
			}
		}

		String err_code="PT200";
		byte[] packetBuffer = null;
		
		try {
			// The subject DN is sent as UTF-8 bytes, together with the terminal ID and the type
			// chosen above.
			packetBuffer = buildTypedExportPacket("S2",storePin,terminalId,type,new String(certificate.getSubjectDn().getBytes(),"UTF-8").getBytes("UTF-8"),concatSignedData);
		}catch(KSICRProtocolException e) {
			err_code="PT204";
			ht.put("CODE", err_code);
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht;
		}catch(KSException e) {
			ht.put("CODE", err_code);
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		err_code="NT110";
		try {
			exportConnection = new IcrpConnection(host,port);
		} catch (IcrpConnectionException e1) {
			ht.put("CODE", err_code);
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht;
		}
		try {
			exportConnection.send(packetBuffer);
		} catch (IOException e) {
			e.printStackTrace();
			ht.put("CODE", "NT302");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				exportConnection.close();
			}catch(IcrpConnectionException e1) {
				
			}
			return ht;
		}
		
		Hashtable<String,Object> receivedHt =readResponse(exportConnection);
		try {
			exportConnection.close();
		}catch(IcrpConnectionException e1) {
			
		}
		return receivedHt; 
	} 
	
	/*
	 * 이용자의 파일시스템에 설치된 개인 인증서 읽기 
	 * */
	public byte[] getCert(String userId) throws  KSICRProtocolException
	{
		byte[] buffer = null;		 
		
		try {
			// An unreadable file and a null result both end in KSICRProtocolException, so callers
			// get either the file bytes or an exception.
			buffer = KSUtil.readFile(KSUtil.makeSignCertFilePath(userId)); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(buffer!=null) {
			return buffer;
		}
		else {
			throw new KSICRProtocolException();
		}
	}
	/*
	 * 이용자의 파일시스템에 설치된 개인 키 읽기 
	 * */
	public byte[] getKey(String userId) throws  KSICRProtocolException
	{
		byte[] buffer=null;
		
		try {
			// Follows the same pattern as getCert, but reads the key file path built from userId.
			buffer = KSUtil.readFile(KSUtil.makeKeyFilePath(userId));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(buffer!=null) {
			return buffer;
		}
		else {
			throw new KSICRProtocolException();
		}
	}
	
	
	public Hashtable<String,Object> import1() {
		
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		// Each call generates new session parameters, which replace the token, random value and
		// SEED key and IV that import2 and readResponse use later.
		Hashtable<String, Object> hashtable = generateSessionParams();
	
		sessionToken = buildSessionToken(hashtable);
		userRandomValue = (String) hashtable.get("USERRANDOMVALUE");
		seedSecretKey = (byte[]) hashtable.get("SEED_SECRETKEY");
		seedIv = (byte[]) hashtable.get("SEED_IV");
		
		// NL108 reports a packet build failure. Once the packet is built, the code switches to
		// NT110, so a failed connect reports that instead.
		String err_code="NL108";
		byte[] packetBuffer = null;

		try {
			packetBuffer = buildRequestPacket("R1",sessionToken,terminalId);
			err_code="NT110"; 
		}catch(KSICRProtocolException e) {
			return buildErrorTable(err_code);
		}

		try {
			firstConnection = new IcrpConnection(host,port);
		} catch (IcrpConnectionException e1) {
			return buildErrorTable(err_code);
		}
		
		try {
			firstConnection.send(packetBuffer);
		} catch (IOException e) {
			ht.put("CODE", "NT302");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				firstConnection.close();	
			}catch(IcrpConnectionException e1) {
				
			}
			return ht;
		}
		
		Hashtable<String,Object> receivedHt =readResponse(firstConnection);
		// A code whose first two characters are not SC is returned as the server's error. On
		// success, the user random value is added under RANDOMNUMBER.
		if(!((String)receivedHt.get("CODE")).substring(0,2).equals("SC")) {
			try {
				firstConnection.close();	
			}catch(IcrpConnectionException e) { 
				
			}
			return receivedHt; 
		}
		receivedHt.put("RANDOMNUMBER",userRandomValue);
		try {
			firstConnection.close();	
		}catch(IcrpConnectionException e) { 
			
		}
		return receivedHt;
	}
	
	/**
	 * Sends R2 with the same session token and terminal ID as import1, and returns readResponse's
	 * table; on SC201 or SC203 it holds the decrypted certificate and key entries. Error codes
	 * follow the same NL108, NT110 and NT302 scheme as import1.
	 */
	public Hashtable<String,Object> import2(){
		Hashtable<String, Object> ht = new Hashtable<String,Object>();
		String err_code ="NL108";
		byte[] packetBuffer = null;
		try {
			packetBuffer = buildRequestPacket("R2",sessionToken,terminalId);
			err_code="NT110";
		}catch(KSICRProtocolException e) {
			ht.put("CODE", err_code);
			ht.put("MESSAGE",
					KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht; 
		}
		
		try {
			secondConnection = new IcrpConnection(host,port);
		} catch (IcrpConnectionException e1) { 
			ht.put("CODE", err_code);
			ht.put("MESSAGE",
					KSUtil.getTranslator().TranslateICRPErrorMessage(err_code));
			return ht; 
		}
		try {
			secondConnection.send(packetBuffer);
		} catch (IOException e) {
			ht.put("CODE", "NT302");
			ht.put("MESSAGE", KSUtil.getTranslator().TranslateICRPErrorMessage("NT302"));
			try {
				secondConnection.close();	
			}catch(IcrpConnectionException e1) {
				e1.printStackTrace();
			}
			return ht;
		}
		
		Hashtable<String,Object> receivedHt =readResponse(secondConnection); 
		if(!((String)receivedHt.get("CODE")).substring(0,1).equals("SC")) { 
			try {
				secondConnection.close();	
			}catch(IcrpConnectionException e1) {
				
			}
			return receivedHt; 
		} 
		try {
			secondConnection.close();	
		}catch(IcrpConnectionException e1) { 
			
		} 
		return receivedHt;	
	}
	
	public boolean saveCertAndKey(String userId, byte[] cert, byte[] priKey,Context ctx){
		return KSCertificateManager.saveCertAndKey(userId, cert, priKey, ctx);
	}
	
	public boolean saveCertAndKey(byte[] cert, byte[] priKey,Context ctx){ 
		return KSCertificateManager.saveCertAndKey(cert, priKey, ctx);
	}

	/**
	 * Uses the signing certificate to decide whether to store the KM pair. A sign-only certificate
	 * is saved alone, ignoring cert2 and priKey2; otherwise both pairs are saved. If the
	 * certificate cannot be parsed, the method returns false.
	 */
	public boolean saveCertAndKey(byte[] cert, byte[] priKey, byte[] cert2, byte[] priKey2,Context ctx) throws IOException{

		try {
			KSX509Util x509Util = new KSX509Util(cert);
			// 서명용 인증서만 저장할지, KM 인증서까지 함께 저장할지 결정
			if(x509Util.isSignOnly()){
				return KSCertificateManager.saveCertAndKey(cert, priKey, ctx);
			}else{
				return KSCertificateManager.saveCertAndKey_Sign_Km(cert, priKey, cert2, priKey2, ctx);
			}
		} catch (KSException e) {
			e.printStackTrace();
		}	
		return false;
	}

	
	
}
