/*
 * Builds one combined dataset from two sources. The first is Kestrel WSDL services, parsed
 * together with their WSLA constraints. The second is WADL services that receive random
 * constraints from a translator, whose type and value pools are harvested from the Kestrel WSLA
 * files. The merged list is written in chunks of 5000 services, each as a numbered WSDL file plus
 * a WSLA constraint file with the same number under output/combinedatasets.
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
import service.ConstraintServiceTranslator;
import service.OntologyTypes;
import service.Service;
import service.UniformStatisticalModel;
import service.parser.BasicServiceParser;
import service.parser.ConstrainedSeparatedServiceParser;
import service.parser.ServiceBPELParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceWADLParser;
import service.parser.ServiceWSDLParser;
import service.writer.BasicServiceWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceWSDLWriter;

import tests.Timer;

public class CombineDatasetsPaperTest {
	
	/**
	 * Fills both caller-owned lists in place with the distinct literal values and types found in
	 * the WSLA files of folders t3 through t20. A missing file prints its stack trace and is
	 * skipped, so the lists hold only what the readable files supply.
	 */
	private void getValuesAndTypes(ArrayList<Object> values, ArrayList<String> types){
		ArrayList<String> type = new ArrayList<String>();
		ArrayList<Constraint> constraints;
		String folderName;
		ConstraintParser parser = new ConstraintWSLAParser();
				
		for(int i=3; i<=20; i++) {
			folderName = "output/kestreldataset/t" + i;
			constraints = null;
			try {
				constraints = parser.parse(folderName + "/Servicelevelagreements.wsla");
				for (Constraint c : constraints){
					// The contains checks keep each value and type once, in the order first seen;
					// each check scans the whole list, so cost grows with the number of distinct
					// entries.
					if (!values.contains(c.getLiteralValue())){
						values.add(c.getLiteralValue());
					}
					if (!types.contains(c.getType())){
						types.add(c.getType());
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * For each folder from t3 to t20, parses services.wsdl through the separated parser, which
	 * attaches the constraints read from that folder's WSLA file, and appends the result to r.
	 */
	private ArrayList<Service> ParseTourajDatasets() {
		ArrayList<Service> r = new ArrayList<Service>();

		String folderName;
		
		System.out.println("Parsing Kestrel dataset");
		for(int i=3; i<=20; i++) {
			folderName = "output/kestreldataset/t" + i;
			ServiceFileParserDecorator wsdlParser = new ServiceWSDLParser(new BasicServiceParser());
			
			String wsdlfile = folderName + "/services.wsdl";
			
			ConstrainedSeparatedServiceParser parser = new ConstrainedSeparatedServiceParser(wsdlParser, new ConstraintWSLAParser());
			parser.setConstraintFile(folderName + "/Servicelevelagreements.wsla");
			// The location is set on the inner WSDL parser after it has been wrapped; the wrapper
			// holds that same object, so the location is in place when the wrapper's parse runs.
			wsdlParser.setLocation(wsdlfile);
			
			Timer.start();
			ArrayList<Service> wsdlServices = parser.parse();	
			// Timer.end is evaluated while this message is built, after parse has returned, so the
			// printed time covers parsing only.
			System.out.println("Parsing " + wsdlServices.size() + " WSDL services in file " + wsdlfile + " took " + Timer.end() + " milliseconds");
			
			ServiceFileParserDecorator bpelParser = new ServiceBPELParser(new BasicServiceParser());
			bpelParser.setLocation(folderName + "/solution.bpel");
	        bpelParser.parse();
	        
	        r.addAll(wsdlServices);
	        System.out.println("Number of services is now: " + r.size());
		}
		
		return r;
	}

	/**
	 * Parses only directory entries 200 through 216 of the Harrow folder, indexed in listFiles
	 * order, which the platform does not guarantee. Any exception from a file prints a notice, and
	 * that file's services are left out.
	 */
	private ArrayList<Service> ParseArashDatasets() {
		String folderName = "output/harrowdataset";
		ArrayList<Service> r = new ArrayList<Service>();
		
		File folder = new File(folderName);
		File[] listOfFiles = folder.listFiles();
		
		ServiceFileParserDecorator wsdlParser = new ServiceWSDLParser(new BasicServiceParser());
		
		System.out.println("Parsing Harrow dataset");
	    for (int i=200; i<217; i++) {
			if (listOfFiles[i].isFile()) {
				String wsdlfile = folderName + "/" + listOfFiles[i].getName();
				System.out.println("Parsing file: " + wsdlfile);
				wsdlParser.setLocation(wsdlfile);
				
				try {
					ArrayList<Service> newServices =  wsdlParser.parse();
					System.out.println("Number of services parsed is now: " + newServices.size());
			        r.addAll(newServices);
			        System.out.println("Number of services is now: " + r.size());
				}
				catch(Exception e) {
					System.out.println("Couldn't parse file...");
				}
			}
		}
		return r;
	}

	/**
	 * Parses every regular file in the WADL folder with one reused parser, re-pointing its
	 * location before each file. Any exception prints a notice and drops only that file's
	 * services.
	 */
	private ArrayList<Service> ParseWadlDatasets() {
		String folderName = "output/wadldataset";
		ArrayList<Service> r = new ArrayList<Service>();
		
		File folder = new File(folderName);
		File[] listOfFiles = folder.listFiles();

		ServiceFileParserDecorator wadlParser = new ServiceWADLParser(new BasicServiceParser());
		
		System.out.println("Parsing WADL dataset");
	    for (int i=0; i<listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				String wadlfile = folderName + "/" + listOfFiles[i].getName();
				System.out.println("Parsing file: " + wadlfile);
				wadlParser.setLocation(wadlfile);
				try {
					ArrayList<Service> newServices =  wadlParser.parse();
					System.out.println("Number of services parsed is now: " + newServices.size());
			        r.addAll(newServices);
			        System.out.println("Number of services is now: " + r.size());
				}
				catch(Exception e) {
					System.out.println("Couldn't parse file...");
				}
			}
		}
		return r;
	}

	/**
	 * Gives each service random constraints. Types and values are taken from the Kestrel WSLA
	 * files rather than from a taxonomy, and operators come from the four listed; each model spans
	 * 0 to size-1 of its pool.
	 */
	private ArrayList<Service> DecorateDataset(ArrayList<Service> services){
		ArrayList<Operator> operators = new ArrayList<Operator>();
		operators.add(Operator.EQUALS);
		operators.add(Operator.GREATER_THAN);
		operators.add(Operator.GREATER_THAN_OR_EQUAL_TO);
		operators.add(Operator.LESS_THAN);
		
		ArrayList<Object> values = new ArrayList<Object>();
		ArrayList<String> types = new ArrayList<String>();
		getValuesAndTypes(values, types);
		OntologyTypes ontTypes = new OntologyTypes(types);
		ConstraintServiceTranslator testTranslator = new ConstraintServiceTranslator(
			ontTypes,
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, ontTypes.getTypes().size()-1),
			new UniformStatisticalModel(0, values.size()-1),
			values,
			new UniformStatisticalModel(0, operators.size()-1),
			operators);
		return testTranslator.Translate(services);
	}
	
	/**
	 * Flattens the constraints of all services into one list, in service order. Every service must
	 * be a ConstrainedService, or the cast throws.
	 */
	private ArrayList<Constraint> getConstraints(ArrayList<Service> services){
		ArrayList<Constraint> r = new ArrayList<Constraint>();
		for (Service s : services){
			r.addAll(((ConstrainedService)s).getConstraints());
		}
		return r;
	}
	
	/**
	 * Writes one chunk as servicesN.wsdl and then its constraints as constraintsN.wsla with the
	 * same N, so each pair of files matches by number.
	 */
	public void WriteFiveThousandServices(ArrayList<Service> services, int num ){
		System.out.println("Writing services to disk");
		ServiceFileWriterDecorator writer = new ServiceWSDLWriter(new BasicServiceWriter());
		writer.setLocation("output/combinedatasets/services" +num+ ".wsdl");
		writer.write(services);
		WriteFiveThousandConstraints(services, num);
	}
	

	/**
	 * For example, 12000 services give chunks 0..4999, 5000..9999 and 10000..11999, numbered 0, 1
	 * and 2. An empty list writes nothing.
	 */
	public void WriteServicesToDisk(ArrayList<Service> services){
		// writing services in chunks...
		int start = 0;
		int c = 0;
		while (start < services.size()){
			int end = Math.min(start+5000, services.size());
			// subList returns a view, so it is copied into its own ArrayList before being passed
			// on.
			ArrayList<Service> serviceChunk = new ArrayList<Service>(services.subList(start,  end));
			WriteFiveThousandServices(serviceChunk, c);
			start += 5000;
			c++;
		}
	}
	
	public void WriteFiveThousandConstraints(ArrayList<Service> services, int num){
		System.out.println("Writing constraints to disk");
		ConstraintWriter cWriter = new ConstraintWSLAWriter();
		cWriter.write("output/combinedatasets/constraints"+num+ ".wsla", getConstraints(services));
	}
	
	
	/**
	 * Kestrel services already carry constraints parsed from WSLA, so only the WADL services are
	 * decorated. The merged list keeps the Kestrel services first, and so the Kestrel services
	 * fill the lowest-numbered chunks.
	 */
	@Test
	public void CombineDataSets() {
		ArrayList<Service> services = new ArrayList<Service>();
		ArrayList<Service> servicesTouraj = ParseTourajDatasets();
		ArrayList<Service> servicesWADL = DecorateDataset(ParseWadlDatasets());
		System.out.println("Kestrel Dataset had " + servicesTouraj.size() + " services");
		System.out.println("WADL Dataset had " + servicesWADL.size() + " services");
		
		services.addAll(servicesTouraj);
		services.addAll(servicesWADL);
		System.out.println("Total size of combined datasets: " + services.size());
        
		WriteServicesToDisk(services); 
	}
}
