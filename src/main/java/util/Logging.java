/*
 * Creating an instance sends every logger's records, through the root logger, to one appending log
 * file in the settings folder capped near 1 MiB; setup errors are printed rather than thrown.
 */
package util;

import app.App;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Logs to DiskFerret.log in the settings folder
 */
public class Logging {

	public Logging() {
		try {
			FileHandler handler = new FileHandler(App.getSettingsDirectory() + File.separator + "DiskFerret.log",
					1024 * 1024, 1, true);
			handler.setFormatter(new LoggingFormatter());
			Logger.getLogger("").addHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
