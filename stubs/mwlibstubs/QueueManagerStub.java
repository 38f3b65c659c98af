/*
 * STAND-IN for the queue manager that MWLib reaches over JMS (IBM MQ in production), which cannot be had here.
 * It is an embedded ActiveMQ 5.18 broker (non-persistent, no JMX, named "localhost", reached by
 * conf/jndi-resources.xml as vm://localhost?create=false) with the one behaviour of the real queue manager that
 * JMSTransport relies on: a reply sent with JMSCorrelationID = the request's JMSMessageID carries that same
 * JMSMessageID, so the library can select it with JMSMessageID='<id of the request>'.
 */
package mwlibstubs;

import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ProducerBrokerExchange;
import org.apache.activemq.command.MessageId;

public class QueueManagerStub {

    private final BrokerService broker = new BrokerService();

    public void start() throws Exception {
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setPlugins(new BrokerPlugin[] { next -> new BrokerFilter(next) {
            @Override
            public void send(ProducerBrokerExchange exchange, org.apache.activemq.command.Message message)
                    throws Exception {
                String correlationId = message.getCorrelationId();
                if (correlationId != null && correlationId.startsWith("ID:")) {
                    try {
                        message.setMessageId(new MessageId(correlationId));
                    } catch (RuntimeException e) {
                        // No es un identificador de ActiveMQ: el mensaje conserva el suyo.
                    }
                }
                super.send(exchange, message);
            }
        } });
        broker.start();
        broker.waitUntilStarted();
    }

    public void stop() throws Exception {
        broker.stop();
        broker.waitUntilStopped();
    }
}
