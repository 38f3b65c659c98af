/*
 * Ejemplo de uso de MWLib (ver README): arranca los stand-ins de stubs/ (gestor de colas y servicio de back-end),
 * llama a un servicio firmado con execute, a otro con send y receive, y muestra los contadores publicados por JMX.
 */
import com.vector.ae.mwlib.MWObject;
import com.vector.ae.mwlib.jmx.ServiceInfo;
import com.vector.ae.mwlib.jmx.ServiceInfoManagerMXBean;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.util.Util;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.naming.Context;

import mwlibstubs.BackendServiceStub;
import mwlibstubs.QueueManagerStub;

/**
 * Runs the whole client flow once. The queue manager and backend are started first and stopped
 * last, and the calls run between them.
 */
public class MWLibExample {

    public static void main(String[] args) throws Exception {
        // These three properties must be set before any MWObject is built. They give the library
        // configuration file, and the JNDI factory and resources file that InitialContext lookups
        // use.
        System.setProperty("mwlib.config.file", "conf/Mwlib-configuration.xml");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.vector.ae.mwlib.naming.MWLibNamingContextFactory");
        System.setProperty(Context.PROVIDER_URL, "file:conf/jndi-resources.xml");

        QueueManagerStub queueManager = new QueueManagerStub();
        queueManager.start();
        BackendServiceStub backend = new BackendServiceStub("stubs/mwlib-key.pem");
        backend.start("vm://localhost?create=false", "MWLIB.REQUEST");
        try {
            System.out.println("execute ConsultaClienteFirmada:");
            // execute sends the request and waits for the reply in one call. The email field goes
            // out with an empty value rather than being left out.
            print(new MWObject("ConsultaClienteFirmada").execute(Arrays.asList(
                    new FieldDataModel("cliente", "12345"), new FieldDataModel("nombre", "Ana"),
                    new FieldDataModel("email", ""))));

            MWObject mwObject = new MWObject("ConsultaCliente");
            // send returns once the request is queued. receive must be called on the same
            // MWObject, because send stores the request's JMS message id in its execution
            // properties, and receive waits for the reply with that id.
            mwObject.send(Arrays.asList(new FieldDataModel("cuenta", "ES-0001"), new FieldDataModel("divisa", "EUR")));
            System.out.println("send y receive ConsultaCliente:");
            print(mwObject.receive());

            // The counters are read through a proxy on the platform MBean server. Each service
            // name has OK and NOK totals for execute, send and receive, gathered from every call
            // in this JVM.
            ServiceInfoManagerMXBean counters = JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                    new ObjectName("mwlib.jmx:type=ServiceInfoManager"), ServiceInfoManagerMXBean.class);
            System.out.println("Contadores (JMX mwlib.jmx:type=ServiceInfoManager):");
            for (ServiceInfo info : counters.getServiceInfoList()) {
                System.out.println("  " + info.getServiceName() + ": execute OK=" + info.getExecuteOKCount() + " NOK="
                        + info.getExecuteNOKCount() + ", send OK=" + info.getSendOKCount() + " NOK="
                        + info.getSendNOKCount() + ", receive OK=" + info.getReceiveOKCount() + " NOK="
                        + info.getReceiveNOKCount());
            }
        } finally {
            // This runs in finally, so a failed call still stops the backend before the queue
            // manager it is connected to.
            backend.stop();
            queueManager.stop();
        }
    }

    /**
     * Muestra lo que Util lee de una respuesta.
     */
    private static void print(List<DataModel> reply) {
        System.out.println("  error: " + Util.mwGetError(reply));
        for (int i = 0; i < Util.mwCount(reply); i++) {
            Object block = Util.mwGetByPos(reply, i);
            // Matrix blocks print their size, the header of column 0, and only columns 0 and 1 of
            // each row. Any other block prints as named fields, looked up by the name found at
            // each position.
            if (Util.mwTYPE_M.equals(Util.mwType(reply, i))) {
                System.out.println("  " + ((DataModel) block).getName() + " (" + Util.mwRows(block) + "x"
                        + Util.mwCols(block) + ") " + Util.mwGetHeaderMatriz(block, 0));
                for (int row = 0; row < Util.mwRows(block); row++) {
                    System.out.println("    " + Util.mwGetMatriz(block, row, 0) + " = " + Util.mwGetMatriz(block, row, 1));
                }
            } else {
                System.out.println("  " + ((DataModel) block).getName() + ":");
                for (int pos = 0; pos < Util.mwCount(block); pos++) {
                    String name = Util.mwGetNameByPos(block, pos);
                    System.out.println("    " + name + " = " + Util.mwGetByName(block, name));
                }
            }
        }
        // Warnings are counted with AvRows and read one by one by index.
        for (int i = 0; i < Util.AvRows(reply); i++) {
            System.out.println("  aviso: " + Util.mwAvGet(reply, i));
        }
    }
}
