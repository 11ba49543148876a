/*
 * Holds a service's name and its input and output type lists, copying each list on the way in and
 * out so no caller shares the stored lists. As the innermost Service, it wraps nothing.
 */
package service;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicService implements Service, Serializable {

	private static final long serialVersionUID = 9144380433327542777L;
	private String name;
	private ArrayList<String> input;
	private ArrayList<String> output;

	public BasicService(String name, ArrayList<String> input, ArrayList<String> output) {
		this.name = name;
		// The copies are shallow: null stays null, and later edits to the caller's list don't
		// reach this object.
		this.input = (input == null) ? null : (ArrayList<String>) input.clone();
		this.output = (output == null) ? null : (ArrayList<String>) output.clone();
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getInput() {
		return (input == null) ? null : (ArrayList<String>) input.clone();
	}

	public ArrayList<String> getOutput() {
		return (output == null) ? null : (ArrayList<String>) output.clone();
	}
	
	public void setInput(ArrayList<String> input)
	{
		this.input = (ArrayList<String>) input.clone();
	}
	
	public void setOutput(ArrayList<String> output)
	{
		this.output = (ArrayList<String>) output.clone();
	}
	
	public Service getInnerService()
	{
		// There is no further layer, because BasicService is the end of a decorator chain.
		return null;
	}

}
