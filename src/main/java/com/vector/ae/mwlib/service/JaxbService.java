/*
 * JAXB-bound bean for one service entry: the name maps to a required XML attribute, and the
 * transport and message names map to child elements whose order propOrder fixes. toString builds a
 * similar markup string by hand, and clone gives an independent instance through the base class's
 * public clone.
 */
package com.vector.ae.mwlib.service;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Entidad que gestiona los nombres de configuración.
 */
@XmlType(propOrder = { "name", "transportName", "messageName" })
public class JaxbService extends AbstractIService {

    /** Nombre del servicio. */
    private String name;

    /** Nombre del transporte. */
    private String transportName;

    /** Nombre del mensaje. */
    private String messageName;

    // The getters carry the JAXB annotations, so JAXB reads and writes the fields through these
    // property accessors.
    @Override
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    @XmlElement(name = "transport")
    public String getTransportName() {
        return transportName;
    }

    @Override
    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    @Override
    @XmlElement(name = "message")
    public String getMessageName() {
        return messageName;
    }

    @Override
    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    @Override
    public String toString() {
        // Null transport or message names are left out, so name "a", transport "t" and no message
        // give <service name=a><transport>t</transport></service>.
        StringBuffer sb = new StringBuffer();
        sb.append("<service name=").append(this.name).append(">");
        if(this.transportName != null) {
            sb.append("<transport>").append(this.transportName).append("</transport>");
        }
        if(this.messageName != null) {
            sb.append("<message>").append(this.messageName).append("</message>");
        }
        sb.append("</service>");
        return sb.toString();
    }


    // Builds a new instance holding new String copies of each non-null field, while null fields
    // stay null in the copy.
    @Override
    public Object clone() {
        JaxbService newJaxbService = new JaxbService();

        if (this.name != null) {
            newJaxbService.name = new String(this.name);
        }

        if (this.transportName != null) {
            newJaxbService.transportName = new String(this.transportName);
        }

        if (this.messageName != null) {
            newJaxbService.messageName = new String(this.messageName);
        }

        return newJaxbService;
    }
}
