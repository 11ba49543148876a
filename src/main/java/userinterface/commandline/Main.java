/*
 * A console menu loop keeps one in-memory list of services for the whole session. Each numbered
 * choice adds to that list from the database or a parsed file, searches it by name, writes it to a
 * file, or inserts it into the database. File parsers and writers are decorators wrapped around a
 * basic parser or writer; each is given a location and then run. All input comes through one
 * shared Scanner, and each integer read is followed by nextLine so the next line-based prompt does
 * not receive the leftover newline.
 */
package userinterface.commandline;

import constraint.ConstraintWSLAParser;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.util.ArrayList;
import java.util.Scanner;

import service.Service;
import service.parser.BasicServiceParser;
import service.parser.ConstrainedSeparatedServiceParser;
import service.parser.ConstrainedServiceXMLParser;
import service.parser.ServiceFileParserDecorator;
import service.parser.ServiceJSONParser;
import service.parser.ServiceSerializedParser;
import service.parser.ServiceXMLParser;
import service.writer.BasicServiceWriter;
import service.writer.ConstrainedServiceXMLWriter;
import service.writer.ServiceFileWriterDecorator;
import service.writer.ServiceJSONWriter;
import service.writer.ServiceSerializedWriter;

public class Main {

	/**
	 * Opened in main and closed when the loop ends, so the helpers below may only run inside that
	 * loop.
	 */
	static Scanner sc;
	
	public static void main(String[] args) {
		// Grows across menu choices and is never cleared, so importing the same source twice lists
		// its services twice.
		ArrayList<Service> services = new ArrayList<Service>();
		
		int option = 0;
		
		sc = new Scanner(System.in);
		
		do {
			System.out.println("Options:");		
			System.out.println("0. Exit");
			System.out.println("1. Import Services from database");
			System.out.println("2. Import Services from file");
			System.out.println("3. Export Services to filesystem");
			System.out.println("4. Search Services");
			System.out.println("5. Save to Database");	
			System.out.print("Choice: ");
			// A non-numeric entry makes nextInt throw InputMismatchException and ends the program,
			// while numbers outside 0-5 match no case and just show the menu again.
			option = sc.nextInt();
			sc.nextLine();			
			switch (option) {
				case 0:
					// Exit
					break;
				case 1:
					importServicesFromDatabase(services);
					break;
				case 2:
					importServices(services);
					break;
				case 3:
					exportServices(services);
					break;
				case 4:
					searchServices(services);
					break;
				case 5:
					saveServicesToDatabase(services);
					break;
			}
		} while(option != 0);

		
		sc.close();


	}
	
	/**
	 * Returns num paths, the main file first and then num-1 extra ones; for example, num 2 gives
	 * [main, extra 1], and num below 1 still yields one path.
	 */
	static ArrayList<String> getInputFile(int num) {
		ArrayList<String> r = new ArrayList<String>();
		
		System.out.print("Choose File: ");
		String inputfile = sc.nextLine();  // Read user input
		r.add(inputfile);
		for (int i = 1; i < num; i++) {
			System.out.print("Choose extra file " + i + " : ");
			inputfile = sc.nextLine();  // Read user input
			r.add(inputfile);
		}
		return r;
	}
	
	static int chooseType() {
		System.out.println("File Type:");
		System.out.println("1. XML");
		System.out.println("2. JSON");
		System.out.println("3. WSLA");
		System.out.println("4. Serialized");
		System.out.print("Choice: ");
		int option = sc.nextInt();
		sc.nextLine();
		return option;
	}
	
	static void searchServices(ArrayList<Service> services) {
		System.out.println("Searching Services");
		System.out.print("Service name:");
		String name = sc.nextLine();
		ArrayList<Service> results = new ArrayList<Service>();
		for (Service s : services) {
			// Services without a name are skipped; the match is a case-sensitive substring test,
			// so an empty query matches every named service.
			if (s.getName() != null) {
				if (s.getName().contains(name)) {
					results.add(s);
				}
			}
		}
		System.out.println();
		System.out.println("Results:");
		System.out.println("Name:");
		for (Service s : results) {
			System.out.println(s.getName());			
		}
		System.out.println();
		
	}
	
	static void saveServicesToDatabase( ArrayList<Service> services ) {
		System.out.println("Saving services to database...");
		// Both database methods read this config path relative to the working directory and open a
		// fresh connection for each call.
		DatabaseConnection dbConnection = 
				new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		dbConnection.connect();
		dbConnection.insertServices(services);
		dbConnection.disconnect();
		System.out.println("Services saved...");
	}
	
	static void importServicesFromDatabase( ArrayList<Service> services ) {
		System.out.println("importing services from database...");
		PostgreSQLDatabaseConstrainedConnection dbConnection = 
				new PostgreSQLDatabaseConstrainedConnection("config/postgresqldatabaseconfig.json");
		
		dbConnection.connect();
		ArrayList<Service> servicesFound = dbConnection.getAllServices();
		services.addAll(servicesFound);
		dbConnection.disconnect();
		System.out.println("Services imported...");
	}
	
	static void importServices(ArrayList<Service> services) {
		System.out.println("Importing Services");
		ArrayList<String> inputfile = null;		
		int option = chooseType();
		ServiceFileParserDecorator serviceParser = null;
		switch (option) {
			case 1:								
				inputfile = getInputFile(1);
				serviceParser = new ConstrainedServiceXMLParser(new BasicServiceParser());
				break;
			case 2:
				inputfile = getInputFile(1);
				serviceParser = new ServiceJSONParser(new BasicServiceParser());
				break;
			case 3:				
				// WSLA needs two files, the service XML as the first path and the WSLA constraint
				// file as the second.
				inputfile = getInputFile(2);
				ServiceXMLParser xmlParser = new ServiceXMLParser(new BasicServiceParser());
				xmlParser.setLocation(inputfile.get(0));
				serviceParser = new ConstrainedSeparatedServiceParser(
						xmlParser, 
						new ConstraintWSLAParser());
				((ConstrainedSeparatedServiceParser) serviceParser).setConstraintFile(inputfile.get(1));
				break;
			case 4:
				inputfile = getInputFile(1);
				serviceParser = new ServiceSerializedParser(new BasicServiceParser());
				break;
		}
		// Unsupported file type chosen
		if (serviceParser == null) {
			return;
		}
		serviceParser.setLocation(inputfile.get(0));
		services.addAll(serviceParser.parse());
		
	}
	
	static void exportServices(ArrayList<Service> services) {
		System.out.println("Exporting Services");		
		// Unlike import, the path is asked before the type, and choice 3 has no writer, so it
		// returns after the path has already been entered.
		String inputfile = getInputFile(1).get(0);
		int option = chooseType();
		ServiceFileWriterDecorator serviceWriter = null;
		switch (option) {
			case 1:
				serviceWriter = new ConstrainedServiceXMLWriter(new BasicServiceWriter());
				break;
			case 2:
				serviceWriter = new ServiceJSONWriter(new BasicServiceWriter());
				break;			
			case 4:
				serviceWriter = new ServiceSerializedWriter(new BasicServiceWriter());
				break;
		}
		// Unsupported file type chosen
		if (serviceWriter == null) {
			return;
		}
		serviceWriter.setLocation(inputfile);
		serviceWriter.write(services);
	}

}
