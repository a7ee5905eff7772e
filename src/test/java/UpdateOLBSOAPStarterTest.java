/*
 * Starts UpdateOLBService once on a free local port, then calls UpdateOLBSOAPStarter.callBackend
 * with JSON inputs and checks the backendOutput and log_str strings it returns. Each test builds
 * its request with input(), which sets every request field to "1" and aims the call at the given
 * endpoint and a 5000 timeout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsatec.updateolboperation.client.UpdateOLBSOAPStarter;

public class UpdateOLBSOAPStarterTest {

	private static String endpoint;

	@BeforeClass
	public static void startService() throws Exception {
		int port = freePort();
		UpdateOLBService.main(new String[] { String.valueOf(port) });
		endpoint = "http://localhost:" + port + "/UpdateOLB";
	}

	private static int freePort() throws Exception {
		// Port 0 lets the operating system pick any free port, and try-with-resources closes the
		// socket so that port is released before it is returned.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static JSONObject input(String webServicesEndpoint) {
		JSONObject input = new JSONObject();
		for (String key : new String[] { "AccountNum", "channelID", "nickName", "CustomerType", "SubscriptionLevelCD",
				"WaiverCenterNum", "WaiverAmount", "Password", "OfficerNum", "OfficerCtrNum", "WaiverExpirationDate" }) {
			input.put(key, "1");
		}
		input.put("webServicesEndpoint", webServicesEndpoint);
		input.put("webServicesTimeout", "5000");
		return input;
	}

	@Test
	public void unreachableEndpointGivesMinusOneAndNoLogString() throws Exception {
		// Nothing listens on a port that was just released, so the call cannot connect. The test
		// expects retCode as the string "-1", a non-empty returnMessage and no log_str.
		JSONObject output = new UpdateOLBSOAPStarter().callBackend(input("http://localhost:" + freePort() + "/UpdateOLB"));

		JSONObject backendOutput = new JSONObject(output.getString("backendOutput"));
		assertEquals("-1", backendOutput.get("retCode"));
		assertFalse(backendOutput.getString("returnMessage").isEmpty());
		assertFalse(output.has("log_str"));
	}

	@Test
	public void filledRequestGivesStatusAndLogString() {
		JSONObject output = new UpdateOLBSOAPStarter().callBackend(input(endpoint));

		// The two expected strings differ only in key order, so the exact order in backendOutput
		// and in log_str is part of what is checked.
		assertEquals("{\"StatusDesc\":\"Enrollment updated\",\"retCode\":0}", output.getString("backendOutput"));
		assertEquals("{\"retCode\":0,\"StatusDesc\":\"Enrollment updated\"}", output.getString("log_str"));
	}

	@Test
	public void emptyFieldGivesServiceRetCodeAndDesc() {
		JSONObject input = input(endpoint);
		// Every other field stays "1", so OfficerNum is the first empty field UpdateOLBService
		// finds, and its StatusDesc names it.
		input.put("OfficerNum", "");
		JSONObject backendOutput = new JSONObject(new UpdateOLBSOAPStarter().callBackend(input).getString("backendOutput"));

		assertNotEquals(0, backendOutput.getInt("retCode"));
		assertEquals("OfficerNum is empty", backendOutput.getString("StatusDesc"));
	}
}
