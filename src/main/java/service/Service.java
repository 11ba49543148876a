/*
 * Common contract for plain and decorated services: a name, input and output type lists, and the
 * wrapped inner service.
 */
package service;

import java.util.ArrayList;

public interface Service {

	String getName();

	ArrayList<String> getInput();

	ArrayList<String> getOutput();

	Service getInnerService();

	void setInput(ArrayList<String> input);

	void setOutput(ArrayList<String> output);
}
