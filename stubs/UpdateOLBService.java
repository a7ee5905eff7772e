// A plain stand-in for the UpdateOLB SOAP service that the proxy calls; not the real service.
// It answers every field filled with StatusCD 0, and a request with an empty field with
// StatusCD 1 naming the first empty field. Start it with: java stubs/UpdateOLBService.java 8081
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UpdateOLBService {

	static final String NS = "http://dalsatec.com/updateolboperation";
	static final String[] FIELDS = { "OLBAccountNum", "ChannelInd", "UserID", "SubscriptionLevelCD", "WaiverCenterNum",
			"WaiverAmount", "Password", "OfficerNum", "OfficerCtrNum", "WaiverExpirationDate", "CustomerType" };

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String statusCD = "0", statusDesc = "Enrollment updated";
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
				for (String field : FIELDS) {
					Node node = request.getElementsByTagNameNS(NS, field).item(0);
					if (node == null || node.getTextContent().isEmpty()) {
						statusCD = "1";
						statusDesc = field + " is empty";
						break;
					}
				}
			} catch (Exception e) {
				statusCD = "2";
				statusDesc = "Unreadable request";
			}
			byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<UpdateOLBEnrollmentReply xmlns=\"" + NS + "\"><Status><StatusCD>" + statusCD + "</StatusCD><StatusDesc>"
					+ statusDesc + "</StatusDesc></Status></UpdateOLBEnrollmentReply></soapenv:Body></soapenv:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("UpdateOLB stand-in listening on localhost:" + port);
	}
}
