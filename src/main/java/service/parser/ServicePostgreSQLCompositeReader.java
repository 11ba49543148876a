package service.parser;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseCompositeConnection;

import java.util.ArrayList;

import service.Service;

public class ServicePostgreSQLCompositeReader extends ServiceDatabaseReaderDecorator{
	
	public ServicePostgreSQLCompositeReader(final ServiceParser serviceParser, DatabaseConnection conn) {
		super(serviceParser);
		this.conn = conn;
	}

	@Override
	public void connect() {
		((PostgreSQLDatabaseCompositeConnection)this.conn).connect();
		
	}

	@Override
	public void disconnect() {
		((PostgreSQLDatabaseCompositeConnection)this.conn).disconnect();
		
	}

	@Override
	public ArrayList<Service> parse() {
		ArrayList<Service> r = new ArrayList<Service>();
		ArrayList<Service> parent = super.parse();
		if(parent != null)
			r.addAll(super.parse());
		r.addAll(((PostgreSQLDatabaseCompositeConnection)this.conn).getAllServices());
		
		return r;
	}

}
