/*
 * Wraps java.util.logging. Each getLogger call builds a new wrapper over the logger named by the
 * class's full name. warn maps to WARNING, and error maps to SEVERE with the throwable attached.
 */
package com.lanteza.wms.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WMSLoggerFactory {
	public static WMSLogger getLogger(Class<?> cls) {
		return new WMSLogger(Logger.getLogger(cls.getName()));
	}

	public static class WMSLogger {
		private final Logger logger;

		WMSLogger(Logger logger) {
			this.logger = logger;
		}

		public void warn(String message) {
			logger.warning(message);
		}

		public void error(String message, Throwable t) {
			logger.log(Level.SEVERE, message, t);
		}
	}
}
