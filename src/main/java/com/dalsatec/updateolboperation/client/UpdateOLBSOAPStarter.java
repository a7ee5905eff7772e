/*
 * Maps a flat JSON object of enrollment fields onto an UpdateOLBEnrollmentRequest, sends it
 * through a SOAP stub to the endpoint and timeout named in that same JSON, and turns the reply
 * status into a JSON result. callBackend catches any Exception and reports the outcome, success or
 * failure, as a JSON string under backendOutput. log_str is added in a finally block on both
 * paths. main builds a sample input, calls callBackend, then prints the parsed backendOutput and
 * log_str.
 */
package com.dalsatec.updateolboperation.client;

import com.dalsatec.backend.DalsatecBackendProxy;
import com.dalsatec.updateolboperation.UpdateOLBEnrollmentReply;
import com.dalsatec.updateolboperation.UpdateOLBEnrollmentRequest;
import com.dalsatec.updateolboperation.soapstarters.SOAPEventSourceBindingStub;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOLBSOAPStarter implements DalsatecBackendProxy {
	
	private static Logger logger = LogManager.getLogger("Backend");

	/**
	 * This main method can be used for testing the callBackend method
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			System.out.println("Running proxy..");
			
			JSONObject input = new JSONObject();
			
			input.put("AccountNum", "0000000000000000");
			input.put("channelID", "AR");
			input.put("nickName", "00000000testuser0001");
			input.put("CustomerType", "p");
			input.put("SubscriptionLevelCD", "01");
			input.put("WaiverCenterNum", "0000000");
			input.put("WaiverAmount", "00000");
			input.put("Password", "PASSWORD_PLACEHOLDER");
			input.put("OfficerNum", "12345");
			input.put("OfficerCtrNum", "12345");
			input.put("WaiverExpirationDate", "00/0000");
			

			String webServicesEndpoint = "http://soap-test.example:81/TIBCO_CRLMAINT_TESTE/Processes/ProcessStarters/SOAPStarters/UpdateOLBSOAPStarter";
			input.put("webServicesEndpoint",webServicesEndpoint);
			input.put("webServicesTimeout","5000");
			
			
			// call request 
			UpdateOLBSOAPStarter starter = new UpdateOLBSOAPStarter();
			JSONObject output = starter.callBackend(input);

			// backendOutput holds JSON as text, so it is parsed into its own object before
			// printing.
			JSONObject backendOutputJsonObj = new JSONObject(output.getString("backendOutput"));
			
			System.out.println("backendOutput  " + backendOutputJsonObj.toString()); 
			System.out.println("The Log String is " + output.getString("log_str"));

		} catch (Exception e) {
			System.out.println("main Got exception - " + e.getMessage());
		}

	}
	
	/**
	 * This method is to call the backend WebService which is a TIBCO service
	 * Sample response returns if success or failed
	 * There is also a TIBCO error messaging status returned
	 */
	
	
	public JSONObject callBackend(JSONObject input)  {

		// Declared outside the try so the catch block can name the endpoint in its error log.
		String webServicesEndpoint = null;
		JSONObject output = new JSONObject();
		String log_str = null;
		
		try {
			webServicesEndpoint = input.getString("webServicesEndpoint");
			
			//Form request for webservice method
			UpdateOLBEnrollmentRequest request = new UpdateOLBEnrollmentRequest();

			request.setOLBAccountNum( input.getString("AccountNum"));
			request.setChannelInd( input.getString("channelID"));
			request.setUserID( input.getString("nickName"));
			request.setSubscriptionLevelCD( input.getString("SubscriptionLevelCD"));
			request.setWaiverCenterNum( input.getString("WaiverCenterNum"));
			request.setWaiverAmount( input.getString("WaiverAmount"));
			request.setPassword( input.getString("Password"));
			request.setOfficerNum( input.getString("OfficerNum"));
			request.setOfficerCtrNum( input.getString("OfficerCtrNum"));
			request.setWaiverExpirationDate( input.getString("WaiverExpirationDate"));
			request.setCustomerType( input.getString("CustomerType"));
			
			// Now we can use this class to call the Web Service
			SOAPEventSourceBindingStub proxy = new SOAPEventSourceBindingStub();
			
			// The timeout arrives as a string; a non-numeric value throws NumberFormatException,
			// which the catch below turns into the retCode "-1" output.
			proxy.setTimeout(Integer.parseInt(input.getString("webServicesTimeout")));
			
			proxy._setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
					webServicesEndpoint);
			
			
			UpdateOLBEnrollmentReply resp = proxy.updateOLBOperation(request);
			
			// The status code must be numeric text; for example "0" parses to 0 and takes the
			// success branch, while non-numeric text throws and falls into the catch.
			int retCode = Integer.parseInt(resp.getStatus().getStatusCD());
			
			logger.info(  webServicesEndpoint + " status : " + resp.getStatus().getStatusDesc() + " Return code : " + retCode);

			output.put("StatusDesc", resp.getStatus().getStatusDesc());
			output.put("retCode", retCode);

			// log_str stays null if anything before this line fails, so only a reply that was read
			// and parsed produces a status summary.
			log_str = "{\"retCode\":" + retCode + ",\"StatusDesc\":" + JSONObject.quote(resp.getStatus().getStatusDesc())  + "}";
			if(retCode == 0) {
				logger.info("UpdateOLBEnrollmentReply :"+ resp);
				// toString() takes a snapshot of output at this moment, so backendOutput holds
				// only StatusDesc and retCode, e.g. {"StatusDesc":"...","retCode":0}.
				output.put("backendOutput", output.toString());
			}else {
				// Built by hand with the same two fields as log_str; quote() escapes the
				// description so it stays valid JSON.
				output.put("backendOutput", "{\"retCode\":" + retCode + ",\"StatusDesc\":" + JSONObject.quote(resp.getStatus().getStatusDesc()) + "}");
				logger.error("WebService retCode is non-zero "+ log_str );
			}	
		} catch (Exception e) {
			logger.error("Failed to access :" + webServicesEndpoint +"\n " + e.getMessage());
			try {
				// In this failure form retCode is the string "-1" and the key is returnMessage,
				// carrying the exception text.
				output.put("backendOutput", "{\"retCode\":\"-1\",\"returnMessage\":" + JSONObject.quote(e.toString()) + "}");
			} catch (JSONException ex2) {

			}
		} finally {
			try {
				// Runs on both the success and failure paths, so the key is set even after an
				// exception.
				output.put("log_str", log_str);
			} catch (JSONException ex2) {

			}

		}
		
		

		return output;
	}

}
