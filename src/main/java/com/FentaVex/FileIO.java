/*
 * A contract for naming and writing files by bare name.
 */
package com.FentaVex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface FileIO {
	OutputStream writeFile(String name) throws IOException;

	File returnFile(String name);
}
