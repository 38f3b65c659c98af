package com.vector.ae.mwlib.log;

import com.vector.ae.mwlib.config.DefaultMWLibConfiguration;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * MiddleWareLog
 *
 */
public class MWLog {

	/** Valores posibles para el nivel de log. */
	public enum LogLevel {
		TRACE,
		DEBUG,
		INFO,
		WARN,
		ERROR,
		FATAL
	};

	private Logger logger;
	private static boolean isLogConfig = false;

	/**
	 * Constructor de la clase Log del MiddleWare.
	 *
	 * @param clazz class para obtener el Nombre.
	 */
	public MWLog(Class<?> clazz) {
		this(clazz.getName());
	}

	/**
	 * Constructor de la clase Log del MiddleWare.
	 *
	 * @param name Nombre del log.
	 */
	public MWLog(String name) {
		// This check is unsynchronized; config() repeats it under the class lock so configuration
		// runs only once.
		if (!isLogConfig) {
			config();
		}
		logger = Logger.getLogger(name);
	}

	private synchronized static void config() {
		if (!isLogConfig) {
			FileInputStream inputStream = null;
			try {
				// Any failure, including a missing file, falls back to log4j's basic console
				// configuration.
				String configFileName = DefaultMWLibConfiguration.getInstance().getMwLogConfigFile();
				inputStream = new FileInputStream(configFileName);
				PropertyConfigurator.configure(inputStream);
			} catch (Exception e) {
				BasicConfigurator.configure();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						// No realiza ninguna accion
					}
				}
			}
			// Set even after the fallback, so later loggers never retry the file.
			isLogConfig = true;
		}
	}

	/**
	 * Log de un mensaje.
	 *
	 * @param level nivel del mensaje.
	 * @param msg   mensaje.
	 */
	public void log(LogLevel level, String msg) {
		// A null level makes the switch throw NullPointerException.
		switch (level) {
			case TRACE:
				if (logger.isTraceEnabled()) {
					logger.trace(msg);
				}
				break;
			case DEBUG:
				if (logger.isDebugEnabled()) {
					logger.debug(msg);
				}
				break;
			case INFO:
				if (logger.isInfoEnabled()) {
					logger.info(msg);
				}
				break;
			case WARN:
				// The log4j Logger has no isWarnEnabled, so WARN and above use isEnabledFor.
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(msg);
				}
				break;
			case ERROR:
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error(msg);
				}
				break;
			case FATAL:
				if (logger.isEnabledFor(Level.FATAL)) {
					logger.fatal(msg);
				}
				break;
		}
	}
}
