/*
 * Parses WADL service descriptions, adds randomly drawn constraints built from the values and
 * types found in WSLA agreement files, and writes the result in chunks of at most 5000 services.
 * The chunks go either to WSDL files with matching WSLA constraint files or to JSON files. A third
 * test reads the JSON chunks back from the same folder the JSON writer fills, strips their
 * constraints and writes XML chunks. Each helper creates its own parser, translator or writer, and
 * the class keeps no fields, so the methods share data only through arguments and files on disk.
 */
package tests.paper;

import constraint.Constraint;
import constraint.ConstraintParser;
import constraint.ConstraintWSLAParser;
import constraint.ConstraintWSLAWriter;
import constraint.ConstraintWriter;
import constraint.Operator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.junit.Test;

import service.ConstrainedService;
import service.ConstraintRemoverServiceTranslator;
import service.ConstraintServiceTranslator;
import service.OntologyTypes;
import service.Service;
import service.UniformStatisticalModel;
import service.parser.BasicServiceParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import service.parser.ServiceWADLParser;
import service.writer.BasicServiceWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServiceWSDLWriter;
import service.writer.ServiceXMLWriter;

public class TranslateDatasetPaperTest {

	/**
	 * Fills the caller's two lists from the agreements in folders t3 to t20, which is 18 folders.
	 * Each literal value and type is added once, in first-seen order, because the contains check
	 * compares by equals. A folder whose file is missing only prints a stack trace and is skipped.
	 */
	private void getValuesAndTypes(
			ArrayList<Object> values, ArrayList<String> types) {
		
		ArrayList<Constraint> constraints;
		
		constraints = new ArrayList<Constraint>();
		
		ConstraintParser parser = new ConstraintWSLAParser();

		for (int i = 3; i <= 20; i++) {
			String folderName = "output/qosdataset/t" + i;
			try {
				 constraints = parser.parse(folderName + "/Servicelevelagreements.wsla");
				 
				 for (Constraint c : constraints) {
					 if (!values.contains( c.getLiteralValue() ) ) {
						 values.add( c.getLiteralValue() );
					 }
					 if (!types.contains( c.getType() ) ) {
						 types.add( c.getType() );
					 }
				 }
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			   
		}
	}
	
	/**
	 * Returns every service parsed from the plain files in the WADL folder. The order follows
	 * File.listFiles, which is unspecified, so service order can differ between runs.
	 */
	private ArrayList<Service> ParseWadlDatasets() {
		String folderName = "output/wadldataset";
		ArrayList<Service> r = new ArrayList<Service>();
		
	    File folder = new File(folderName);
	    File[] listOfFiles = folder.listFiles();
	    ServiceFileParserDecorator wadlParser = new ServiceWADLParser( new BasicServiceParser() );
	    
	    System.out.println("Parsing WADL dataset");
	    for (int i = 0; i < listOfFiles.length; i++) {
	        // Subdirectories are skipped.
	        if (listOfFiles[i].isFile()) {
	            String wadlfile = folderName + "/" + listOfFiles[i].getName();
	            System.out.println("Parsing file: " + wadlfile);
	            // One parser is reused for every file, so its location must be reset before each
	            // parse.
	            wadlParser.setLocation(wadlfile);
	            try {
					ArrayList<Service> newServices = wadlParser.parse();
					System.out.println("Number of services parsed is now: " + newServices.size() );
					r.addAll(newServices);
					System.out.println("Number of services is now: " + r.size() );					
				} catch (Exception e) {
					System.out.println("Couldn't parse file...");
					e.printStackTrace();
				}
	            
	        }
	    }

		
		return r;
	}
	
	/**
	 * Reads the folder that WriteFiveThousandServicesJSON writes to, so it only finds data after
	 * JSON chunks have been written.
	 */
	private ArrayList<Service> ParseJsonDatasets() {
		String folderName = "output/translateddatasets/services/json";
		ArrayList<Service> r = new ArrayList<Service>();
		
	    File folder = new File(folderName);
	    File[] listOfFiles = folder.listFiles();
	    ServiceFileParserDecorator jsonParser = new ServiceJSONParser( new  BasicServiceParser() );
	    
	    System.out.println("Parsing JSON dataset");
	    for (int i = 0; i < listOfFiles.length; i++) {
	        if (listOfFiles[i].isFile()) {
	            String jsonfile = folderName + "/" + listOfFiles[i].getName();
	            System.out.println("Parsing file: " + jsonfile);
	            jsonParser.setLocation(jsonfile);
	            try {
					ArrayList<Service> newServices = jsonParser.parse();
					System.out.println("Number of services parsed is now: " + newServices.size() );
					r.addAll(newServices);
					System.out.println("Number of services is now: " + r.size() );					
				} catch (Exception e) {
					System.out.println("Couldn't parse file...");
					e.printStackTrace();
				}
	            
	        }
	    }

		
		return r;
	}
	
	/**
	 * Builds the translator's random sources from the collected data. The four type models and the
	 * value and operator models each span 0 to size minus one, matching list indices. For example,
	 * 5 types and 12 values give ranges 0..4 and 0..11, and the operator range is 0..3.
	 */
	private ArrayList<Service> DecorateDataset(ArrayList<Service> services) {
		
		ArrayList<Operator> operators = new ArrayList<Operator>();
		operators.add(Operator.EQUALS);
		operators.add(Operator.GREATER_THAN);
		operators.add(Operator.GREATER_THAN_OR_EQUAL_TO);
		operators.add(Operator.LESS_THAN);	
		ArrayList<Object> values = new ArrayList<Object> ();
		ArrayList<String> types = new ArrayList<String>();
		getValuesAndTypes(values, types);
		// The type model bounds are taken from ontTypes.getTypes() rather than the raw types list.
		OntologyTypes ontTypes = new OntologyTypes(types);
		
		ConstraintServiceTranslator testTranslator = new ConstraintServiceTranslator(ontTypes, 
				new UniformStatisticalModel(0,ontTypes.getTypes().size() -1), 
				new UniformStatisticalModel(0,ontTypes.getTypes().size() -1),
				new UniformStatisticalModel(0,ontTypes.getTypes().size() -1),
				new UniformStatisticalModel(0,ontTypes.getTypes().size() -1),
				new UniformStatisticalModel(0,values.size() -1),
				values,
				new UniformStatisticalModel(0,operators.size() - 1),
				operators
				);
		
		return testTranslator.Translate(services);
	}
	
	private ArrayList<Service> UnDecorateDataset(ArrayList<Service> services) {
		
		ConstraintRemoverServiceTranslator testTranslator = new ConstraintRemoverServiceTranslator();
		
		return testTranslator.Translate(services);
	}
	
	/**
	 * Every service must be a ConstrainedService, otherwise the cast throws ClassCastException.
	 * The constraints of all services are merged into one list in service order.
	 */
	private ArrayList<Constraint> getConstraints(ArrayList<Service> services) {
		ArrayList<Constraint> r = new ArrayList<Constraint>();
		
		for (Service s : services) {
			r.addAll( ((ConstrainedService)s).getConstraints() );
		}
		
		return r;
	}
	
	/**
	 * The WSDL file and the WSLA file use the same num, so services0.wsdl pairs with
	 * constraints0.wsla.
	 */
	public void WriteFiveThousandServices(ArrayList<Service> services, int num) {
		
		System.out.println("Writing services to disk");
		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter() );
		writer.setLocation("output/translateddatasets/services" + num +".wsdl");
		writer.write(services);
		
		WriteFiveThousandConstraints(services, num);
		
	}
	
	/**
	 * Splits the list into consecutive chunks numbered from 0. For example, 12000 services give
	 * chunks 0..4999, 5000..9999 and 10000..11999, numbered 0, 1 and 2. An empty list writes
	 * nothing.
	 */
	public void WriteServicesToDisk(ArrayList<Service> services) {
		
		int start = 0;
		int c = 0;
		while (start < services.size()) {
			
			// Math.min keeps the last, shorter chunk inside the list bounds.
			int end = Math.min(start + 5000, services.size());
			
			// subList is only a view of the source list, so it is copied into an independent
			// ArrayList before being handed to the writer.
			ArrayList<Service> serviceChunk = new ArrayList<Service>(services.subList(start,end));
			
			WriteFiveThousandServices(serviceChunk, c);
			
			start = start + 5000;
			c++;
		}

	}
	
	/**
	 * Unlike the WSDL writer, this writes into the json subfolder, and the files are named by num
	 * alone.
	 */
	public void WriteFiveThousandServicesJSON(ArrayList<Service> services, int num) {
		
		System.out.println("Writing services to disk");
		ServiceFileWriterDecorator writer = new ServiceJSONWriter(new BasicServiceWriter() );
		writer.setLocation("output/translateddatasets/services/json/" + num +".json");
		writer.write(services);
		
	}
	
	/**
	 * Uses the same 5000-service chunking as WriteServicesToDisk, but writes JSON only, with no
	 * constraint files.
	 */
	public void WriteServicesToDiskJSON(ArrayList<Service> services) {
		
		int start = 0;
		int c = 0;
		while (start < services.size()) {
			
			int end = Math.min(start + 5000, services.size());
			
			ArrayList<Service> serviceChunk = new ArrayList<Service>(services.subList(start,end));
			
			WriteFiveThousandServicesJSON(serviceChunk, c);
			
			start = start + 5000;
			c++;
		}

	}
	
	/**
	 * Chunk files go to the xml subfolder as services<num>.xml.
	 */
	public void WriteFiveThousandXMLUndecoratedServices(ArrayList<Service> services, int num) {
		
		System.out.println("Writing services to disk");
		ServiceFileWriterDecorator writer = new ServiceXMLWriter(new BasicServiceWriter() );
		writer.setLocation("output/translateddatasets/services/xml/services" + num +".xml");
		writer.write(services);
		
	}
	
	public void WriteXMLUndecoratedServicesToDisk(ArrayList<Service> services) {
		
		int start = 0;
		int c = 0;
		while (start < services.size()) {
			
			int end = Math.min(start + 5000, services.size());
			
			ArrayList<Service> serviceChunk = new ArrayList<Service>(services.subList(start,end));
			
			WriteFiveThousandXMLUndecoratedServices(serviceChunk, c);
			
			start = start + 5000;
			c++;
		}

	}
	
	/**
	 * Collects the constraints of this chunk only, so each WSLA file matches its WSDL chunk.
	 */
	public void WriteFiveThousandConstraints(ArrayList<Service> services, int num) {

        System.out.println("Writing constraints to disk");
        ConstraintWriter cWriter = new ConstraintWSLAWriter();        
              
        cWriter.write("output/translateddatasets/constraints" + num + ".wsla", getConstraints(services));
		
	}
	

	/**
	 * The combined list holds only the decorated WADL services, so the total printed equals the
	 * WADL count.
	 */
	@Test
	public void TranslateDataSets() {
		System.out.println("Translating Datasets");
		ArrayList<Service> services = new ArrayList<Service>();
		ArrayList<Service> servicesWADL = DecorateDataset(ParseWadlDatasets());
		System.out.println("WADL Dataset had " + servicesWADL.size() + " services");
		services.addAll(servicesWADL);
		System.out.println("Total size of combined datasets: " + services.size() );
		
		WriteServicesToDisk(services);
		
		System.out.println();
		
	}
	
	/**
	 * Produces the JSON chunk files that TranslateDataSetsUndecorate later reads back.
	 */
	@Test
	public void TranslateDataSetsToJSON() {
		System.out.println("Translating Datasets");
		ArrayList<Service> services = new ArrayList<Service>();
		ArrayList<Service> servicesWADL = DecorateDataset(ParseWadlDatasets());
		System.out.println("WADL Dataset had " + servicesWADL.size() + " services");
		services.addAll(servicesWADL);
		System.out.println("Total size of combined datasets: " + services.size() );
		
		WriteServicesToDiskJSON(services);
		
		System.out.println();
		
	}
	
	/**
	 * Reads the JSON chunks, removes their constraints with ConstraintRemoverServiceTranslator and
	 * writes the services as XML chunks.
	 */
	@Test
	public void TranslateDataSetsUndecorate() {
		System.out.println("Translating Datasets with constraint removal");
		ArrayList<Service> services = new ArrayList<Service>();
		ArrayList<Service> servicesJSON = UnDecorateDataset(ParseJsonDatasets());
		System.out.println("JSON Dataset had " + servicesJSON.size() + " services");		
		services.addAll(servicesJSON);
		System.out.println("Total size of combined datasets: " + services.size() );
		
		WriteXMLUndecoratedServicesToDisk(services);
		
	}
	
	
}
