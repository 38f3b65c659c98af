/*
 * Sends text requests to a JMS request queue and waits for a reply on a response queue, finding
 * the factory and both queues by JNDI name. initialize reads those names and the send/receive
 * defaults from a map. open looks up the JNDI references and creates a connection with one
 * non-transacted session, and send and receive each make a short-lived producer or consumer on
 * that session. close drops all of it. send writes the sent message's IDs into the
 * ExecutionProperties and receive reads them back to build its selector, so the same
 * ExecutionProperties object must pass from send to receive.
 */
package com.vector.ae.mwlib.transport;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.jndi.JndiTemplate;
import com.vector.ae.mwlib.log.MWLog;
import com.vector.ae.mwlib.properties.ExecutionProperties;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSTransport extends AbstractITransport {

    /**
     * Configuration keys read by initialize; the timeout, delivery mode, priority and time-to-live
     * keys are also checked in ExecutionProperties as per-call overrides.
     */
    public static final String TRANSPORT_JMS_QUEUEMANAGER = "transport.jms.QueueManager";

    public static final String TRANSPORT_JMS_QUEUE_REQUEST = "transport.jms.queue.Request";

    public static final String TRANSPORT_JMS_QUEUE_RESPONSE = "transport.jms.queue.Response";

    public static final String TRANSPORT_TIMEOUT = "transport.timeout";

    public static final String TRANSPORT_DELIVERYMODE = "transport.deliveryMode";

    public static final String TRANSPORT_PRIORITY = "transport.priority";

    public static final String TRANSPORT_TIMETOLIVE = "transport.timeToLive";

    /**
     * The only two delivery-mode strings recognized, compared case-sensitively; any other value,
     * or none, gives persistent delivery.
     */
    public static final String PERSISTENT = "PERSISTENT";

    public static final String NON_PERSISTENT = "NON_PERSISTENT";

    /**
     * ExecutionProperties keys where send stores the sent message's IDs; receive reads them and
     * also uses these strings as the header names in its selector.
     */
    public static final String JMS_MESSAGE_ID = "JMSMessageID";

    public static final String JMS_CORRELATION_ID = "JMSCorrelationID";

    private String jndiQueueManager = null;

    private String jndiQueueRequest = null;

    private String jndiQueueResponse = null;

    /**
     * Wait for receive in milliseconds; 0, which is also used for a missing or unparsable value,
     * makes the JMS receive wait with no limit.
     */
    private long timeout;

    /**
     * Defaults set by initialize; send may override each one per call without changing these
     * fields.
     */
    private int deliveryMode;

    private int priority;

    private long timeToLive;

    /**
     * Created by open and set back to null by close; receive starts it before each wait.
     */
    private Connection connection = null;

    protected Queue queueResponse = null;

    protected Queue queueRequest = null;

    /**
     * Cached JNDI results; while all three are null, open repeats the lookups.
     */
    protected ConnectionFactory factory = null;

    /**
     * The one session that send and receive share; it exists only between open and close.
     */
    protected Session session;

    private static MWLog logger = new MWLog(JMSTransport.class);

    /**
     * Each missing key leaves a JNDI name null or yields that helper's default, so no timeout key
     * gives 0.
     */
    @Override
    public void initialize(Map<String, String> values) throws ConfigurationException {
        this.jndiQueueManager = values.get(TRANSPORT_JMS_QUEUEMANAGER);
        this.jndiQueueRequest = values.get(TRANSPORT_JMS_QUEUE_REQUEST);
        this.jndiQueueResponse = values.get(TRANSPORT_JMS_QUEUE_RESPONSE);

        this.timeout = obtainTimeOut(values.get(TRANSPORT_TIMEOUT));
        this.deliveryMode = obtainDeliveryMode(values.get(TRANSPORT_DELIVERYMODE));
        this.priority = obtainPriority(values.get(TRANSPORT_PRIORITY));
        this.timeToLive = obtainTimeToLive(values.get(TRANSPORT_TIMETOLIVE));
    }

    /**
     * Per-call overrides go through the same helpers, so a priority of 12 in ExecutionProperties
     * falls back to the default instead of reaching the producer.
     */
    @Override
    public void send(Object request, ExecutionProperties executionProperties) throws TransportException {

        int deliveryModeToUse = this.deliveryMode;
        int priorityToUse = this.priority;
        long timeToLiveToUse = this.timeToLive;

        logger.log(MWLog.LogLevel.INFO, "ENVIANDO MENSAJE.");

        if (executionProperties.getProperty(TRANSPORT_DELIVERYMODE) != null) {
            deliveryModeToUse = obtainDeliveryMode(executionProperties.getProperty(TRANSPORT_DELIVERYMODE));
        }

        if (executionProperties.getProperty(TRANSPORT_PRIORITY) != null) {
            priorityToUse = obtainPriority(executionProperties.getProperty(TRANSPORT_PRIORITY));
        }

        if (executionProperties.getProperty(TRANSPORT_TIMETOLIVE) != null) {
            timeToLiveToUse = obtainTimeToLive(executionProperties.getProperty(TRANSPORT_TIMETOLIVE));
        }

        // Clears the IDs first, so if the send fails, receive finds no IDs left over from an
        // earlier exchange to filter on.
        executionProperties.addProperty(JMS_MESSAGE_ID, null);
        executionProperties.addProperty(JMS_CORRELATION_ID, null);

        MessageProducer producer = null;
        try {
            // A new producer for each call, closed in finally; it needs the session, so open must
            // have run first.
            producer = session.createProducer(this.queueRequest);
            TextMessage message = session.createTextMessage();
            message.setJMSDestination(this.queueRequest);
            message.setJMSReplyTo(this.queueResponse);
            message.setText(request.toString());

            // The provider assigns JMSMessageID during this send, so the ID can only be read from
            // the message afterwards.
            producer.send(message, deliveryModeToUse, priorityToUse, timeToLiveToUse);

            executionProperties.addProperty(JMS_MESSAGE_ID, message.getJMSMessageID());
            executionProperties.addProperty(JMS_CORRELATION_ID, message.getJMSCorrelationID());

        } catch (JMSException e) {
            throw new TransportException(e.getMessage());
        } finally {
            if (producer != null) {
                try {
                    // A close failure is swallowed so that it cannot replace an exception already
                    // thrown from the try block.
                    producer.close();
                } catch (JMSException e) {
                }
                producer = null;
            }

        }
    }

    /**
     * Waits on the response queue for one message filtered by the IDs that send stored, and
     * returns its body as a String.
     */
    @Override
    public Object receive(ExecutionProperties executionProperties) throws TransportException {

        long timeoutToUse = this.timeout;
        String returnMsg = null;
        logger.log(MWLog.LogLevel.INFO, "RECIBIENDO MENSAJE.");

        // A per-call timeout replaces the default; an unparsable value becomes 0, which waits with
        // no limit.
        if (executionProperties.getProperty(TRANSPORT_TIMEOUT) != null) {
            timeoutToUse = obtainTimeOut(executionProperties.getProperty(TRANSPORT_TIMEOUT));
        }

        MessageConsumer consumer = null;
        try {
            StringBuffer selector = new StringBuffer();

            String jmsMessageID = executionProperties.getProperty(JMS_MESSAGE_ID);
            String jmsCorrelationID = executionProperties.getProperty(JMS_CORRELATION_ID);

            // Las comillas simples se duplican para que el selector siga siendo un literal valido
            if ((jmsMessageID != null) && !jmsMessageID.isEmpty() && ((jmsCorrelationID != null)) && !jmsCorrelationID.isEmpty()) {
                // With message ID "ab" and correlation ID "c'd" the selector is JMSMessageID='ab'
                // AND JMSCorrelationID='c''d'; a null or empty ID is left out of the condition.
                selector.append(JMS_MESSAGE_ID + "='").append(jmsMessageID.replace("'", "''")).append("'");
                selector.append(" AND ");
                selector.append(JMS_CORRELATION_ID + "='").append(jmsCorrelationID.replace("'", "''")).append("'");
            } else if ((jmsMessageID != null) && !jmsMessageID.isEmpty()) {
                selector.append(JMS_MESSAGE_ID + "='").append(jmsMessageID.replace("'", "''")).append("'");
            } else if ((jmsCorrelationID != null) && !jmsCorrelationID.isEmpty()) {
                selector.append(JMS_CORRELATION_ID + "='").append(jmsCorrelationID.replace("'", "''")).append("'");
            }

            // If neither ID is set the selector is the empty string, which JMS treats as no
            // selector, so any message on the response queue matches.
            consumer = session.createConsumer(this.queueResponse, selector.toString());
            // Messages reach the consumer only once the connection is started; starting an already
            // started connection has no effect.
            connection.start();
            // Returns null on timeout or when the consumer is closed, and the next step turns that
            // into a TransportException.
            Message message = consumer.receive(timeoutToUse);

            if (message == null) {
                throw new TransportException("Ya no hay mensajes, el tiempo de espera ha expirado o el consumidor de mensajes esta cerrado.");
            }

            if (message instanceof TextMessage) {
                logger.log(MWLog.LogLevel.DEBUG, "Procesando Respuesta TextMessage");
                returnMsg = ((TextMessage) message).getText();
            } else if (message instanceof BytesMessage) {
                logger.log(MWLog.LogLevel.DEBUG, "Procesando Respuesta BytesMessage");

                // The long body length is cast to int, and one readBytes call fills the whole
                // array.
                int textLength = (int) ((BytesMessage) message).getBodyLength();

                byte[] textBytes = new byte[textLength];
                ((BytesMessage) message).readBytes(textBytes, textLength);

                // Decodes with the charset named in the JMS_IBM_Character_Set string property; an
                // unknown name raises UnsupportedEncodingException, which is rethrown as
                // TransportException.
                returnMsg = new String(textBytes, message.getStringProperty("JMS_IBM_Character_Set"));

            } else {
                throw new TransportException("Tipo de mensaje JMS no soportado." + message.getClass().toString());
            }

            logger.log(MWLog.LogLevel.DEBUG, "Mensaje recibido: " + returnMsg);
            return returnMsg;
        } catch (JMSException | UnsupportedEncodingException e) {
            throw new TransportException(e.getMessage());
        } finally {
            if (consumer != null) {
                try {
                    // The consumer is closed on every call, so each receive builds a fresh one
                    // with its own selector.
                    consumer.close();
                } catch (JMSException e) {

                }
                consumer = null;
            }
        }
    }

    /**
     * Looks up the JNDI references if none are cached, then creates the connection, which stays
     * stopped until receive starts it.
     */
    @Override
    public void open() throws TransportConnectionException {
        logger.log(MWLog.LogLevel.INFO, "ABRIENDO LA CONEXION.");
        obtainReferencesJndi();
        try {
            this.connection = factory.createConnection();
            // AUTO_ACKNOWLEDGE acknowledges a message as soon as receive returns it, so no
            // explicit acknowledge is needed.
            this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException jmse) {
            throw new TransportConnectionException(jmse.getMessage(), jmse);
        }
    }

    /**
     * Clears the cached JNDI references and the session first, so the next open repeats the
     * lookups; in JMS, closing the connection also closes its sessions.
     */
    @Override
    public void close() throws TransportConnectionException {
        logger.log(MWLog.LogLevel.INFO, "CERRANDO LA CONEXION.");
        releaseReferencesJndi();
        this.session = null;
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (JMSException e) {
            throw new TransportConnectionException(e.getMessage());
        } finally {
            // Cleared even when close throws, so a later close does not try this connection again.
            this.connection = null;
        }
    }

    /**
     * Looks up the factory and both queues in one context, but only when all three fields are
     * null; the context is released in finally, and any error from releasing it is ignored.
     */
    public void obtainReferencesJndi() throws TransportConnectionException {
        if ((factory == null) && (queueResponse == null) && (queueRequest == null)) {
            JndiTemplate template = new JndiTemplate();
            Context context = null;
            try {
                logger.log(MWLog.LogLevel.INFO, "OBTENIENDO REFERENCIAS JNDI.");
                logger.log(MWLog.LogLevel.DEBUG, "Obteniendo Factory [" + jndiQueueManager + "].");
                logger.log(MWLog.LogLevel.DEBUG, "Obteniendo Cola de envio [" + jndiQueueRequest + "].");
                logger.log(MWLog.LogLevel.DEBUG, "Obteniendo Cola de respuesta [" + jndiQueueResponse + "].");
                context = template.getContext();
                factory = (ConnectionFactory) context.lookup(jndiQueueManager);
                queueRequest = (Queue) context.lookup(jndiQueueRequest);
                queueResponse = (Queue) context.lookup(jndiQueueResponse);

            } catch (NamingException ne) {
                throw new TransportConnectionException(ne.getMessage(), ne);
            } finally {
                if (context != null) {
                    try {
                        template.releaseContext(context);
                    } catch (NamingException e) {
                    }
                }
            }
        }
    }

    public void releaseReferencesJndi() throws TransportConnectionException {

        factory = null;
        queueRequest = null;
        queueResponse = null;
    }

    /**
     * Parses milliseconds: "3000" gives 3000, while null or "5s" gives 0.
     */
    private long obtainTimeOut(String timeoutString) {
        if (timeoutString != null) {
            try {
                return Long.parseLong(timeoutString);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Maps exactly "NON_PERSISTENT" to DeliveryMode.NON_PERSISTENT; everything else, including
     * null and "non_persistent", gives PERSISTENT.
     */
    private int obtainDeliveryMode(String deliveryModeString) {
        int deliveryMode = DeliveryMode.PERSISTENT;
        if (deliveryModeString != null) {
            if (deliveryModeString.equals(PERSISTENT)) {
                deliveryMode = DeliveryMode.PERSISTENT;
            } else if (deliveryModeString.equals(NON_PERSISTENT)) {
                deliveryMode = DeliveryMode.NON_PERSISTENT;
            } else {
                deliveryMode = DeliveryMode.PERSISTENT;
            }
        }
        return deliveryMode;
    }

    /**
     * Keeps values in the JMS range 0 to 9: "7" gives 7, while "12", "-1", "high" or null give
     * Message.DEFAULT_PRIORITY, which is 4.
     */
    private int obtainPriority(String priorityString) {
        int priority = Message.DEFAULT_PRIORITY;
        if (priorityString != null) {
            try {
                priority = Integer.parseInt(priorityString);
            } catch (NumberFormatException e) {
                priority = Message.DEFAULT_PRIORITY;
            }
            if ((priority < 0) || (priority > 9)) {
                priority = Message.DEFAULT_PRIORITY;
            }
        }
        return priority;
    }

    /**
     * Parses milliseconds until expiry; null or an unparsable value gives
     * Message.DEFAULT_TIME_TO_LIVE, which is 0, meaning the message never expires.
     */
    private long obtainTimeToLive(String timeToLiveString) {
        long timeToLive = Message.DEFAULT_TIME_TO_LIVE;
        if (timeToLiveString != null) {
            try {
                timeToLive = Long.parseLong(timeToLiveString);
            } catch (NumberFormatException e) {
                timeToLive = Message.DEFAULT_TIME_TO_LIVE;
            }
        }
        return timeToLive;
    }

    /**
     * Copies only the settings from initialize; the copy has no connection, session or cached JNDI
     * references, so it must be opened on its own.
     */
    @Override
    public Object clone() {
        JMSTransport newJmsTransport = new JMSTransport();

        if (this.jndiQueueManager != null) {
            newJmsTransport.jndiQueueManager = new String(this.jndiQueueManager);
        }

        if (this.jndiQueueRequest != null) {
            newJmsTransport.jndiQueueRequest = new String(this.jndiQueueRequest);
        }

        if (this.jndiQueueResponse != null) {
            newJmsTransport.jndiQueueResponse = new String(this.jndiQueueResponse);
        }

        newJmsTransport.timeout = this.timeout;
        newJmsTransport.deliveryMode = this.deliveryMode;
        newJmsTransport.priority = this.priority;
        newJmsTransport.timeToLive = this.timeToLive;

        return newJmsTransport;
    }
}
