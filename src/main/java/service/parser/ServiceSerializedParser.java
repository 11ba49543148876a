/*
 * Reads a text file of Base64, decodes it and deserializes a list of services, which follows the
 * wrapped parser's results in the returned list. If the file cannot be read, only the wrapped
 * results come back; if deserialization fails, the error is printed and the wrapped results are
 * returned alone.
 */
package service.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import service.Service;

/**
 * Loads a service from a serialized file
 */
public class ServiceSerializedParser extends ServiceFileParserDecorator {

	public ServiceSerializedParser(final ServiceParser serviceParser) {
		super(serviceParser);
	}

	@Override
	public ArrayList<Service> parse() {

		String data = "";
		List<String> lines = null;
		try {
			lines = Files.readAllLines(Paths.get(this.getLocation()), Charset.defaultCharset());
		} catch (IOException e) {
			e.printStackTrace();
			return super.parse();
		}
		// Lines are joined without separators because the basic Base64 decoder rejects line
		// breaks.
		for(String line : lines) {
			data += line;
		}
		
		// Invalid Base64 makes decode throw IllegalArgumentException here, outside both try
		// blocks.
		ByteArrayInputStream bis = new ByteArrayInputStream(Base64.getDecoder().decode(data.getBytes()));
		ObjectInputStream oInputStream = null; 
		ArrayList<Service> restoredService = new ArrayList<>();
		restoredService.addAll(super.parse());
		
		try { 
			oInputStream = new ObjectInputStream(bis);
			// only the classes that a list of services is made of are read
			oInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("service.**;constraint.**;java.util.ArrayList;java.lang.*;!*"));
			restoredService.addAll((ArrayList<Service>) oInputStream.readObject());
			oInputStream.close(); 
		 } 
		catch(Exception e) {
			e.printStackTrace();
		}
		return restoredService;
	}

}
