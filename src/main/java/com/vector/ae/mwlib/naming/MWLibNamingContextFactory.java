package com.vector.ae.mwlib.naming;

import com.vector.ae.mwlib.naming.factory.MWLibResourceFactory;
import com.vector.ae.mwlib.util.context.ContextParser;
import com.vector.ae.mwlib.util.context.Resource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.InitialContextFactory;

import org.xml.sax.SAXException;

/**
* El interfase <strong><code>javax.naming.spi.InitialContextFactory</code></strong> es la fabrica de contextos iniciales.
* Al contexto inicializado se le anadiran todas las descripciones de los elementos gestinados.
*/
public class MWLibNamingContextFactory implements InitialContextFactory {

    /**
     * Arbol de entradas para el contexto de nombres
     */
    protected List<Resource> root = null;
    /**
     * Cadena java:comp/env
     */
    static final String INITIAL_CONTEXT_NAME = "env";
    /**
     * Protocolo por defecto. Sistema de ficheros
     */
    static final String DEFAULT_PROVIDER_URL = "file:///";
    /**
     * Protocolo "file"
     */
    static final String PROTOCOL = "file";
    /**
     * Valor del protocolo desconocido
     */
    static final String UNKNOWN_PROTOCOL = "Protocolo desconocido: ";
    /**
     * Cadena separadora de nombres
     */
    static final String SLASH_STRING = "/";
    /**
     * Caracter separador de nombres
     */
    static final char SLASH_CHARACTER = '/';

    /**
     * Devuelve el contexto inicial correspondiente al subarbol java:comp/env del
     * arbol environment.
     * @param environment Tabla hash que contiene las propiedades iniciales. Opcional.
     * @return Contexto inicial java:comp/env/ <code>javax.naming.Context</code>
     * @throws NamingException  Error en el contexto de nombres <code>javax.naming.NamingException</code>
     * @see javax.naming.Context
     */
    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        String providerUrl;
        /*
         * Obtener el URL del proveedor de informacion desde el ajuste de las propiedades
         * del entorno
         */
        if (root == null) {
            // The parse runs only while root is null; once it has succeeded, every later call
            // reuses the same list and ignores any provider URL in the new environment.
            providerUrl = null;
            if (environment != null)
                providerUrl = (String) environment.get(Context.PROVIDER_URL);
            if (providerUrl == null) {
                providerUrl = DEFAULT_PROVIDER_URL;
            }// fin si es ahora null
            String fileName = getFileNameFromURLString(providerUrl);
            try {
                ContextParser parser = new ContextParser();
                /*
                 * Crear una instancia del contexto de nombres validacion
                 * 1 - Si no se ha inicializado se parsea el fichero de beans con el que se
                 *   inicializa el contexto
                 * 2 - Se crea el contexto y se inican los bindings con la ya inicializada
                 *   lista de Resource
                 */
                root = parser.parse(fileName);
            } catch (IOException ioe) {
                // IO failures are rewrapped so callers only see NamingException, with the original
                // exception kept as the cause.
                NamingException ne = new NamingException(ioe.getMessage());
                ne.initCause(ioe);
                throw ne;
            } catch (SAXException se) {
                // For SAX errors the SAXException's own cause becomes the cause and the
                // SAXException itself becomes the root cause; in both catch branches root is never
                // assigned, so the next call tries the parse again.
                NamingException ne = new NamingException(se.getMessage());
                ne.initCause(se.getCause());
                ne.setRootCause(se);
                throw ne;
            }// fin generacion de Exception
        } // fin si no se ha inicializado root
        /*
         * 2 - Creacion del contexto.
         * - Se crean los subcontextos y se registran todos los recursos de la lista
         * 4 - Los devolvemos
         */
        Context ctx = new MWLibNamingContext(INITIAL_CONTEXT_NAME, environment);
        // Each resource's intermediate subcontexts are created before it is bound under its full
        // name, so for jdbc/pool/ds the contexts jdbc and jdbc/pool exist when ds is bound.
        Iterator<Resource> iterator = root.iterator();
        while (iterator.hasNext()) {
            Resource resource = iterator.next();
            createSubcontext(ctx, resource.getName());
            addResource(ctx, resource);
        }
        // A new context is returned on each call, but all its bindings derive from the shared root
        // list.
        return ctx;
    }// fin getInitialContext

    /**
     * Obtiene la ruta de un URL que contiene el contexto inicial
     * @param urlString Cadena de URL que contiene la ruta
     * @return Cadena que contiene la ruta URL
     * @exception  javax.naming.NamingException  Formato del URL es invalido o
     * indica un protocolo de proveedor desconocido
     */
    protected String getFileNameFromURLString(String urlString) throws NamingException {
        // Converts a file: URL to a platform path; a malformed string or any other protocol, such
        // as http, ends in InvalidNameException with the original string or the protocol in the
        // message.
        URL url = null;
        String fileName = null;
        /*
         * 1 - Ser analiza el protocolo  y el URL
         */
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            InvalidNameException invalidNameException = new InvalidNameException(urlString);
            invalidNameException.setRootCause(e);
            throw invalidNameException;
        }
        /*
         * 2 - Velidar el protocolo employado
         */
        if (!url.getProtocol().equalsIgnoreCase(PROTOCOL)) {
            throw new InvalidNameException(UNKNOWN_PROTOCOL + url.getProtocol());
        }
        /*
         * 3 - Obtener el nombre de fichero
         */
        fileName = url.getFile();
        // On platforms whose separator is not a slash, such as a backslash, the URL path is
        // rewritten with that separator before it is used as a file name.
        if (File.separatorChar != SLASH_CHARACTER) {
            fileName = fileName.replace(SLASH_CHARACTER, File.separatorChar);
        }
        /*
         * 4 - Obtener el nombre absoluto
         */
        if (fileName.length() >= 0) {
            // Relative paths are resolved against the working directory; for example
            // file:conf/beans.xml gives getFile conf/beans.xml, which becomes the working
            // directory followed by conf/beans.xml.
            File file = new File(fileName);
            if (!file.isAbsolute()) {
                fileName = file.getAbsolutePath();
            }
        }
        /*
         * 5 - Devolver el nombre
         */
        return fileName;
    }// fin getFileNameFromURLString

    /**
     * Crea un subcontexto
     * @param ctx        Contexto actual
     * @param name       Nombre del subcontexto
     * @exception  javax.naming.NamingException  Error en el contexto de nombres
     */
    protected void createSubcontext(Context ctx, String name) throws NamingException {
        // Walks the name one component at a time and creates every component except the last,
        // which is left for addResource to bind; a name without a slash creates nothing.
        Context currentContext = ctx;
        /*
         * 1 - Tokenizar la cadena
         */
        StringTokenizer tokenizer = new StringTokenizer(name, SLASH_STRING);
        /*
         * 2 - Crear los subcontextos implicitos
         */
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (!token.equals("")) {
                if (tokenizer.hasMoreTokens()) {
                    try {
                        // A NamingException here is taken to mean the subcontext already exists,
                        // so it is looked up and the walk continues inside it, which lets several
                        // resources share a prefix such as jdbc.
                        currentContext = currentContext.createSubcontext(token);
                    } catch (NamingException e) {
                        // el subcontexto ya existe
                        currentContext = (Context) currentContext.lookup(token);
                    }// fin catch
                }// fin si no es el ultimo token
            }// fin si el token no esta vacio
        }// fin mientras queden tokens
    }// fin createSubcontext

    /**
     * Anade un recurso al contexto
     * @param ctx   Contexto actual
     * @param resource Entrada actual
     * @exception  javax.naming.NamingException  Error en el contexto de nombres
     * @see javax.naming.NamingException
     */
    protected void addResource(Context ctx, Resource resource) throws NamingException {
        // Creacion de objetos remotos
        // refAddr - Conjunto de direcciones web. En nuestro caso conjuntos de datos
        Reference ref = new Reference(resource.getImplClass()/*String className*/,
            MWLibResourceFactory.class.getName()/*String factory*/, null/*String factoryLocation*/);
        // Each resource property becomes a StringRefAddr with the same name and value; the
        // property named factory is the one MWLibResourceFactory reads to pick the real factory.
        Iterator<String> params = resource.listProperties();
        while (params.hasNext()) {
            String paramName = params.next();
            String paramValue = resource.getProperty(paramName);
            StringRefAddr refAddr = new StringRefAddr(paramName, paramValue);
            ref.add(refAddr);
        }
        ctx.bind(resource.getName(), ref);
    }// fin addResource

}
