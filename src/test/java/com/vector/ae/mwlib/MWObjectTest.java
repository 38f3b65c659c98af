/*
 * Exercises MWObject execute, send and receive against the QueueManagerStub broker and the
 * BackendServiceStub responder on MWLIB.REQUEST, which are started once for the class. It also
 * checks the JMX service counters, including the NOK count after a receive timeout and that they
 * survive concurrent registration. It also checks that an unknown service or an unresolvable JNDI
 * queue manager surfaces as MWObjectException. One test stops the backend to read the raw request
 * itself and restarts it in finally, so the other tests keep getting replies.
 */
package com.vector.ae.mwlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vector.ae.mwlib.jmx.ServiceInfo;
import com.vector.ae.mwlib.jmx.ServiceInfoManager;
import com.vector.ae.mwlib.jmx.ServiceInfoManagerMXBean;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.transport.JMSTransport;
import com.vector.ae.mwlib.transport.TransportConnectionException;
import com.vector.ae.mwlib.util.Util;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.management.JMX;
import javax.management.ObjectName;

import mwlibstubs.BackendServiceStub;
import mwlibstubs.QueueManagerStub;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * execute, send, receive y los contadores de servicio contra los stand-ins de stubs/ (gestor de colas y
 * servicio de back-end).
 */
public class MWObjectTest {

    /**
     * create=false makes ActiveMQ attach to the broker started by QueueManagerStub and never start
     * its own.
     */
    private static final String BROKER_URL = "vm://localhost?create=false";
    /**
     * This fixed-size list is shared by every test as the request fields. Replies are checked
     * against its values "Ana" and "Lima".
     */
    private static final List<DataModel> FIELDS = Arrays.asList(new FieldDataModel("nombre", "Ana"),
            new FieldDataModel("ciudad", "Lima"));

    private static QueueManagerStub queueManager;
    private static BackendServiceStub backend;

    /**
     * The broker must be up before the backend connects to it, hence this order. It runs once for
     * the whole class.
     */
    @BeforeClass
    public static void startStubs() throws Exception {
        queueManager = new QueueManagerStub();
        queueManager.start();
        backend = new BackendServiceStub("stubs/mwlib-key.pem");
        backend.start(BROKER_URL, "MWLIB.REQUEST");
    }

    @AfterClass
    public static void stopStubs() throws Exception {
        backend.stop();
        queueManager.stop();
    }

    /**
     * This is the reply shape every successful call must produce: no error, field ciudad = "Lima"
     * in the first block, and "Ana" at row 0, column 1 of the matrix in the second block.
     */
    private static void assertReplyHoldsFields(List<DataModel> reply) {
        assertTrue(Util.mwGetError(reply).isEmpty());
        assertEquals("Lima", Util.mwGetByName(reply.get(0), "ciudad"));
        assertEquals("Ana", Util.mwGetMatriz(Util.mwGetByPos(reply, 1), 0, 1));
    }

    /**
     * This returns null when no counters exist for the name, which is what the check after clear()
     * relies on.
     */
    private static ServiceInfo counters(String serviceName) throws Exception {
        ServiceInfoManagerMXBean manager = JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                new ObjectName("mwlib.jmx:type=ServiceInfoManager"), ServiceInfoManagerMXBean.class);
        for (ServiceInfo info : manager.getServiceInfoList()) {
            if (info.getServiceName().equals(serviceName)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void executeSendsTheRequestAndParsesItsReply() throws Exception {
        assertReplyHoldsFields(new MWObject("ConsultaCliente").execute(FIELDS));
        // The signed service must give the same reply as the plain one.
        assertReplyHoldsFields(new MWObject("ConsultaClienteFirmada").execute(FIELDS));
    }

    @Test
    public void sendPutsTheRequestOnTheRequestQueueWithReplyTo() throws Exception {
        // With the backend stopped, nothing takes the request off MWLIB.REQUEST before this test
        // reads it.
        backend.stop();
        Connection connection = new ActiveMQConnectionFactory(BROKER_URL).createConnection();
        try {
            MWObject mwObject = new MWObject("ConsultaCliente");
            mwObject.send(FIELDS);
            // JMS delivers nothing to consumers until the connection is started. receive(5000)
            // returns null on timeout, which would make the next assertion fail with
            // NullPointerException.
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TextMessage request = (TextMessage) session.createConsumer(session.createQueue("MWLIB.REQUEST"))
                    .receive(5000);
            // send records the JMS message id of the queued request in the execution properties.
            assertEquals(mwObject.getExecutionProperties().getProperty(JMSTransport.JMS_MESSAGE_ID),
                    request.getJMSMessageID());
            assertEquals(new ActiveMQQueue("MWLIB.RESPONSE"), request.getJMSReplyTo());
            // The body is JSON. The request is named after the service with "_Request", and its
            // fields sit under "__MWLIB__" in the order they were given.
            assertTrue(request.getText().contains("\"ConsultaCliente_Request\":{\"__MWLIB__\":{\"nombre\":\"Ana\""));
        } finally {
            connection.close();
            // Restarting here keeps the backend available for tests that run later, even if an
            // assertion fails.
            backend.start(BROKER_URL, "MWLIB.REQUEST");
        }
    }

    @Test
    public void receiveParsesTheReplyToTheSentRequest() throws Exception {
        MWObject mwObject = new MWObject("ConsultaCliente");
        mwObject.send(FIELDS);
        assertReplyHoldsFields(mwObject.receive());
    }

    @Test
    public void countersAreReadThroughJmxAndATimeoutCountsAsNok() throws Exception {
        // This execute makes sure counters for ConsultaCliente exist, with at least one execute
        // OK, before the baseline is taken.
        new MWObject("ConsultaCliente").execute(FIELDS);
        ServiceInfo before = counters("ConsultaCliente");
        assertNotNull(before);
        assertTrue(before.getExecuteOKCount() > 0);

        MWObject mwObject = new MWObject("ConsultaCliente");
        // A message id that no request carries, together with a short transport timeout, makes
        // receive wait for a reply that never comes. The timeout must surface as
        // MWObjectException.
        mwObject.getExecutionProperties().addProperty(JMSTransport.JMS_MESSAGE_ID, "ID:sin-respuesta");
        mwObject.getExecutionProperties().addProperty(JMSTransport.TRANSPORT_TIMEOUT, "200");
        try {
            mwObject.receive();
            fail();
        } catch (MWObjectException expected) {
        }
        // The timeout must count as exactly one receive NOK for the service.
        assertEquals(before.getReceiveNOKCount() + 1, counters("ConsultaCliente").getReceiveNOKCount());

        JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                new ObjectName("mwlib.jmx:type=ServiceInfoManager"), ServiceInfoManagerMXBean.class).clear();
        // clear() removes every service entry, not just its counts, so no entry is found
        // afterwards.
        assertNull(counters("ConsultaCliente"));
    }

    @Test
    public void concurrentRegistrationsAreAllCountedWhileTheListIsRead() throws Exception {
        // Four threads each run 20000 iterations, so "Concurrente" must end with 4 × 20000 = 80000
        // execute OKs. The NOK calls use a new name every iteration, adding up to 80000 entries
        // while the list is read.
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> tasks = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            final String prefix = "Concurrente-" + t + "-";
            tasks.add(pool.submit(() -> {
                for (int i = 0; i < 20000; i++) {
                    manager.register_OK("Concurrente", ServiceInfoManager.InfoType.execute);
                    manager.register_NOK(prefix + i, ServiceInfoManager.InfoType.send);
                }
            }));
        }
        // The main thread reads the list without pause while the workers register, so reading and
        // registering overlap.
        while (!tasks.stream().allMatch(Future::isDone)) {
            manager.getServiceInfoList();
        }
        for (Future<?> task : tasks) {
            // get rethrows a worker's failure, wrapped in ExecutionException, so an exception
            // inside a task fails the test.
            task.get();
        }
        pool.shutdown();
        assertEquals(80000, counters("Concurrente").getExecuteOKCount());
    }

    @Test(expected = MWObjectException.class)
    public void unknownServiceIsMWObjectException() throws MWObjectException {
        // The constructor alone must reject a service name that is not configured.
        new MWObject("NoExiste");
    }

    @Test
    public void unreachableJndiNamesAreMWObjectException() throws Exception {
        MWObject mwObject = new MWObject("ConsultaCliente");
        Map<String, String> parameters = new HashMap<>();
        // The transport is re-initialized with a queue manager JNDI name that the resources file
        // does not bind. execute must report the failure with a TransportConnectionException as
        // cause.
        parameters.put(JMSTransport.TRANSPORT_JMS_QUEUEMANAGER, "jms/NoExiste");
        ((JMSTransport) mwObject.getTransport()).initialize(parameters);
        try {
            mwObject.execute(FIELDS);
            fail();
        } catch (MWObjectException expected) {
            assertTrue(expected.getCause() instanceof TransportConnectionException);
        }
    }
}
