/*
 * STAND-IN for the back-end service that answers MWLib's MTJson requests on the request queue, which cannot be
 * had here. Every reply is computed from the request: under "<Service>_Response" an object DATOS holding the
 * request's fields and an array FILAS of one row (campo, valor) per field; a soap_fault when the request holds no
 * field; a "soap_warning" entry in soapenv:Header for each field whose value is empty. Given the private key that
 * matches conf/mwlib-cert.pem, it checks a signed request's sign against its body and signs its reply's
 * "<Service>_Response" into soapenv:Header "sign" (the bytes carried as ISO-8859-1 text, as the library does).
 */
package mwlibstubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class BackendServiceStub implements MessageListener {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final PrivateKey privateKey;
    private Connection connection;
    private Session session;

    /**
     * @param privateKeyPath PEM (PKCS#8) de la clave privada que firma, o null para un servicio sin firma.
     */
    public BackendServiceStub(String privateKeyPath) throws Exception {
        privateKey = privateKeyPath == null ? null : readPrivateKey(privateKeyPath);
    }

    public void start(String brokerUrl, String requestQueue) throws JMSException {
        connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createConsumer(session.createQueue(requestQueue)).setMessageListener(this);
        connection.start();
    }

    public void stop() throws JMSException {
        connection.close();
    }

    @Override
    public void onMessage(Message request) {
        try {
            TextMessage reply = session.createTextMessage(answer(((TextMessage) request).getText()));
            reply.setJMSCorrelationID(request.getJMSMessageID());
            MessageProducer producer = session.createProducer(request.getJMSReplyTo());
            producer.send(reply);
            producer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calcula la respuesta MTJson de una peticion MTJson.
     */
    public String answer(String requestText) throws Exception {
        JsonObject request = JsonParser.parseString(requestText).getAsJsonObject();
        JsonObject infra = request.getAsJsonObject("soapenv:Header").getAsJsonObject("soapenv:header-infra");
        String service = infra.get("id-servicio-mt").getAsString();
        JsonObject body = request.getAsJsonObject("soapenv:Body");
        JsonObject fields = body.getAsJsonObject(service + "_Request").getAsJsonObject("__MWLIB__");
        boolean signed = infra.has("sign");

        JsonObject header = new JsonObject();
        JsonObject response = new JsonObject();
        if (fields.size() == 0) {
            response.add("soap_fault", fault("MW-001", "La peticion no tiene campos"));
        } else if (signed && !verify(infra.get("sign").getAsString(), body.toString())) {
            response.add("soap_fault", fault("MW-002", "La firma no corresponde con la peticion"));
        } else {
            JsonArray rows = new JsonArray();
            JsonArray warnings = new JsonArray();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("campo", field.getKey());
                row.addProperty("valor", field.getValue().getAsString());
                rows.add(row);
                if (field.getValue().getAsString().isEmpty()) {
                    JsonObject warning = new JsonObject();
                    warning.addProperty("code", "MW-W01");
                    warning.addProperty("descripcion", "Campo vacio: " + field.getKey());
                    warnings.add(warning);
                }
            }
            response.add("DATOS", fields);
            response.add("FILAS", rows);
            if (warnings.size() > 0) {
                header.add("soap_warning", warnings);
            }
            if (signed) {
                header.addProperty("sign", sign(response.toString()));
            }
        }
        JsonObject responseBody = new JsonObject();
        responseBody.add(service + "_Response", response);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("@xmlns:soapenv", request.get("@xmlns:soapenv").getAsString());
        envelope.add("soapenv:Header", header);
        envelope.add("soapenv:Body", responseBody);
        return envelope.toString();
    }

    /**
     * Firma el texto con la clave privada; el certificado publico de la libreria lo descifra.
     */
    public String sign(String text) throws Exception {
        return new String(cipher(Cipher.ENCRYPT_MODE, privateKey, text.getBytes()), StandardCharsets.ISO_8859_1);
    }

    /**
     * Indica si el sign de una peticion (cifrado con el certificado publico) descifra a su cuerpo.
     */
    public boolean verify(String sign, String body) {
        try {
            return body.equals(new String(cipher(Cipher.DECRYPT_MODE, privateKey,
                    sign.getBytes(StandardCharsets.ISO_8859_1))));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] cipher(int mode, Key key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    private static JsonObject fault(String code, String text) {
        JsonObject fault = new JsonObject();
        fault.addProperty("soap_code", code);
        fault.addProperty("soap_string", text);
        return fault;
    }

    private static PrivateKey readPrivateKey(String path) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }
}
