/*
 * Decorator that appends every service from the database connection's getAllServices to the
 * wrapped parser's results; connect and disconnect delegate to that connection.
 */
package service.parser;

import database.DatabaseConnection;

import java.util.ArrayList;

import service.Service;

public class ServicePostgreSQLCompositeReader extends ServiceDatabaseReaderDecorator{
	
	public ServicePostgreSQLCompositeReader(final ServiceParser serviceParser, DatabaseConnection conn) {
		super(serviceParser);
		this.conn = conn;
	}

	@Override
	public void connect() {
		this.conn.connect();
		
	}

	@Override
	public void disconnect() {
		this.conn.disconnect();
		
	}

	@Override
	public ArrayList<Service> parse() {
		ArrayList<Service> r = new ArrayList<Service>();
		ArrayList<Service> parent = super.parse();
		// A null result from the wrapped parser is treated as empty.
		if(parent != null)
			r.addAll(parent);
		r.addAll(this.conn.getAllServices());
		
		return r;
	}

}
