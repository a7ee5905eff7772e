import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;

import com.dalsatec.updateolboperation.client.UpdateOLBSOAPStarter;

public class UpdateOLBSOAPStarterTest {

	private static JSONObject input(String endpoint) {
		JSONObject input = new JSONObject();
		for (String key : new String[] { "AccountNum", "channelID", "nickName", "CustomerType", "SubscriptionLevelCD",
				"WaiverCenterNum", "WaiverAmount", "Password", "OfficerNum", "OfficerCtrNum", "WaiverExpirationDate" }) {
			input.put(key, "1");
		}
		input.put("webServicesEndpoint", endpoint);
		input.put("webServicesTimeout", "5000");
		return input;
	}

	@Test
	public void unreachableEndpointGivesMinusOneAndNoLogString() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		JSONObject output = new UpdateOLBSOAPStarter().callBackend(input("http://localhost:" + port + "/UpdateOLB"));

		JSONObject backendOutput = new JSONObject(output.getString("backendOutput"));
		assertEquals("-1", backendOutput.get("retCode"));
		assertFalse(backendOutput.getString("returnMessage").isEmpty());
		assertFalse(output.has("log_str"));
	}
}
