package service.parser;

import database.DatabaseConnection;

public abstract class ServiceDatabaseReaderDecorator extends ServiceParserDecorator {
	protected DatabaseConnection conn;
	ServiceParser serviceReader;

	public ServiceDatabaseReaderDecorator(ServiceParser serviceReader) {
		super(serviceReader);
		this.serviceReader = serviceReader;
	}

	/**
	 * Used to initialize a database connection.
	 */
	public abstract void connect();

	/**
	 * Used to disconnect a database connection.
	 */
	public abstract void disconnect();

}
