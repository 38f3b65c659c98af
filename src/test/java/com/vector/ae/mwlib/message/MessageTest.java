/*
 * Exercises the message formats and Util's readers on parsed replies. MTJsonMesssage renders
 * fields into a SOAP-style JSON envelope and parses replies into DataModel lists. The signed
 * MTJson message from the configuration signs requests and verifies replies against
 * BackendServiceStub, and TransportOnlyMessage joins values and wraps the raw reply. All tests use
 * the service Svc, so requests go under Svc_Request and replies are read from Svc_Response.
 * Replies are written with single quotes and turned into JSON by json().
 */
package com.vector.ae.mwlib.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vector.ae.mwlib.config.DefaultMWLibConfiguration;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.model.KeyContainerDataModel;
import com.vector.ae.mwlib.model.ListContainerDataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.JaxbService;
import com.vector.ae.mwlib.util.Util;

import java.util.Arrays;
import java.util.List;

import mwlibstubs.BackendServiceStub;

import org.junit.Test;

/**
 * Mensajes MTJson, firmados y TransportOnly, y Util sobre la respuesta parseada.
 */
public class MessageTest {

    /**
     * Two fields with an empty list container between them; the rendered output shows the
     * container is left out.
     */
    private static final List<DataModel> FIELDS = Arrays.asList(new FieldDataModel("id", "7"),
            new ListContainerDataModel("ignorado"), new FieldDataModel("nombre", "Ana"));

    private final ExecutionProperties properties = new ExecutionProperties();
    private final JaxbService service = new JaxbService();
    {
        service.setName("Svc");
    }

    /** Texto JSON escrito con comillas simples. */
    private static String json(String text) {
        // Every single quote becomes a double quote, so test texts cannot contain a literal
        // apostrophe.
        return text.replace('\'', '"');
    }

    private List<DataModel> parse(String reply) throws MessageException {
        // A null reply is passed through unchanged, so the parser's own null handling is what gets
        // tested.
        return new MTJsonMesssage().parser(properties, service, reply == null ? null : json(reply));
    }

    @Test
    public void renderBuildsTheEnvelope() throws MessageException {
        // The token is expected in header-infra as token_bks, next to the service id.
        properties.setSecurityToken("tk");
        String request = (String) new MTJsonMesssage().render(properties, service, FIELDS);
        assertEquals(json("{'@xmlns:soapenv':'http://www.w3.org/2003/05/soap-envelope',"
                + "'soapenv:Header':{'soapenv:header-infra':{'id-servicio-mt':'Svc','token_bks':'tk'}},"
                + "'soapenv:Body':{'Svc_Request':{'__MWLIB__':{'id':'7','nombre':'Ana'}}}}"), request);
    }

    @Test
    public void objectsAndArraysBecomeContainersThatUtilReads() throws MessageException {
        // The response holds an object, a plain value and an array.
        List<DataModel> reply = parse("{'soapenv:Header':{},'soapenv:Body':{'Svc_Response':{"
                + "'CLIENTE':{'id':'7','nombre':'Ana'},'total':'2',"
                + "'CUENTAS':[{'num':'1','saldo':'10'},{'num':'2','saldo':'20'}]}}}");
        // Only the object and the array are counted: position 0 is CLIENTE (type E) and position 1
        // is CUENTAS (type M), so the scalar total takes no position.
        assertEquals(2, Util.mwCount(reply));
        assertEquals(Util.mwTYPE_E, Util.mwType(reply, 0));
        assertEquals(Util.mwTYPE_M, Util.mwType(reply, 1));
        Object cliente = Util.mwGetByPos(reply, 0);
        assertEquals("CLIENTE", ((DataModel) cliente).getName());
        assertEquals(2, Util.mwCount(cliente));
        assertEquals("Ana", Util.mwGetByName(cliente, "nombre"));
        assertEquals("7", Util.mwGetByPos(cliente, 0));
        assertEquals(1, Util.mwGetPosByName(cliente, "nombre"));
        assertEquals("nombre", Util.mwGetNameByPos(cliente, 1));
        KeyContainerDataModel cuentas = (KeyContainerDataModel) Util.mwGetByPos(reply, 1);
        // Array rows are named from 1, so the row at index 1 is LIST2.
        assertEquals("LIST2", Util.mwGetNameByPos(cuentas, 1));
        assertEquals(2, Util.mwRows(cuentas));
        assertEquals(2, Util.mwCols(cuentas));
        // Row and column indexes start at 0: (1,1) is the second row's saldo, 20.
        assertEquals("20", Util.mwGetMatriz(cuentas, 1, 1));
        assertEquals(Arrays.asList("num", "saldo"), Util.mwGetHeaderMatriz(cuentas, 0));
        assertTrue(Util.mwGetError(reply).isEmpty());
        // No header warnings, so no warning rows.
        assertEquals(0, Util.AvRows(reply));

        DataModel values = parse("{'soapenv:Header':{},'soapenv:Body':{'Svc_Response':{"
                + "'DATOS':{'id':12345678901234567,'activo':true,'dir':{'cp':'28001'}}}}}").get(0);
        assertEquals("12345678901234567", Util.mwGetByName(values, "id"));
        assertEquals("true", Util.mwGetByName(values, "activo"));
        // An object nested inside a container comes back as its JSON text, not as another
        // container.
        assertEquals(json("{'cp':'28001'}"), Util.mwGetByName(values, "dir"));
    }

    @Test
    public void soapFaultMissingResponseAndNullReplyGiveAnErrorBlock() throws MessageException {
        List<DataModel> fault = parse("{'soapenv:Header':{},'soapenv:Body':{'Svc_Response':{"
                + "'soap_fault':{'soap_code':'E-1','soap_string':'Fallo'}}}}");
        assertEquals("ERROR", fault.get(0).getName());
        assertEquals("Fallo", Util.mwGetByName(fault.get(0), "soap_string"));
        // The error code is taken from soap_code.
        assertEquals("E-1", Util.mwGetError(fault).get(Util.mwError_Code));

        // A reply for another service, a reply with no body and a null reply all give the same
        // single @ERROR-TE block naming the expected element.
        for (String reply : new String[] { "{'soapenv:Header':{},'soapenv:Body':{'Otro_Response':{}}}",
                "{'soapenv:Header':{}}", null }) {
            List<DataModel> error = parse(reply);
            assertEquals(1, error.size());
            assertEquals("@ERROR-TE", Util.mwGetError(error).get(Util.mwError_Code));
            assertEquals("No existe respuesta [Svc_Response]", Util.mwGetError(error).get(Util.mwError_Description));
        }
        // An empty reply gives an empty list, unlike null, which gives an error block.
        assertTrue(parse("").isEmpty());
    }

    @Test
    public void soapWarningsBecomeAWarningBlockThatIsNotCounted() throws MessageException {
        List<DataModel> reply = parse("{'soapenv:Header':{'soap_warning':[{'code':'W1','descripcion':'uno'},"
                + "{'code':'W2','descripcion':'dos'}]},'soapenv:Body':{'Svc_Response':{'DATOS':{'a':'1'}}}}");
        // The warning block is appended after the data, so the size is 2 while mwCount only counts
        // DATOS.
        assertEquals(2, reply.size());
        assertEquals(1, Util.mwCount(reply));
        ListContainerDataModel warning = (ListContainerDataModel) reply.get(1);
        // Warning rows are named from 1, like array rows, but mwAvGet indexes from 0, so index 1
        // returns W2.
        assertEquals("WARN2", warning.get(1).getName());
        assertEquals(2, Util.AvRows(reply));
        assertEquals("W2", Util.mwAvGet(reply, 1).get(Util.mwWarn_Code));
        assertEquals("dos", Util.mwAvGet(reply, 1).get(Util.mwWarn_Description));
    }

    @Test
    public void nullServiceIsMessageException() {
        MTJsonMesssage message = new MTJsonMesssage();
        try {
            message.render(properties, null, FIELDS);
            fail();
        } catch (MessageException expected) {
        }
        // parser rejects a null service even on a valid JSON reply.
        try {
            message.parser(properties, null, "{}");
            fail();
        } catch (MessageException expected) {
        }
    }

    @Test
    public void signedMessagesSignTheRequestAndVerifyTheReply() throws Exception {
        IMessage message = DefaultMWLibConfiguration.getInstance().obtainMessage("MTJsonFirmado");
        // The server holds the private key, so verify decrypts the request's sign, and answer
        // signs its reply.
        BackendServiceStub server = new BackendServiceStub("stubs/mwlib-key.pem");
        String request = (String) message.render(properties, service, FIELDS);
        JsonObject envelope = JsonParser.parseString(request).getAsJsonObject();
        // The sign sits in header-infra and must decrypt to the exact JSON text of the body.
        String sign = envelope.getAsJsonObject("soapenv:Header").getAsJsonObject("soapenv:header-infra")
                .get("sign").getAsString();
        assertTrue(server.verify(sign, envelope.get("soapenv:Body").toString()));

        // answer echoes the request fields under DATOS, so the first parsed element holds nombre
        // Ana.
        String reply = server.answer(request);
        assertEquals("Ana", Util.mwGetByName(message.parser(properties, service, reply).get(0), "nombre"));

        String unsigned = "{'soapenv:Header':{},'soapenv:Body':{'Svc_Response':{'DATOS':{'nombre':'Ana'}}}}";
        // Replaces only the first "{}," (the empty header), adding an empty sign.
        String emptySign = unsigned.replace("{},", "{'sign':''},");
        String otherBody = reply.replace("Ana", "Eva");
        // A reply with no sign, one with an empty sign, and a signed reply whose body was altered
        // after signing must all throw.
        for (String refused : new String[] { json(unsigned), json(emptySign), otherBody }) {
            try {
                message.parser(properties, service, refused);
                fail(refused);
            } catch (MessageException expected) {
            }
        }
    }

    @Test
    public void transportOnlyJoinsTheValuesAndReturnsTheReplyAsData() throws MessageException {
        TransportOnlyMessage message = new TransportOnlyMessage();
        // Values are concatenated with no separator, and the container is skipped: 7 and Ana give
        // 7Ana.
        assertEquals("7Ana", message.render(properties, service, FIELDS).toString());
        // The whole reply text becomes the Data field of one element, with no error or warning
        // block added.
        List<DataModel> reply = message.parser(properties, service, "texto de respuesta");
        assertEquals("texto de respuesta", Util.mwGetByName(reply.get(0), "Data"));
        assertFalse(reply.size() > 1);
    }
}
