package service.writer;

import database.DatabaseConnection;

public abstract class ServiceDatabaseWriterDecorator extends ServiceWriterDecorator {

    protected DatabaseConnection conn;

    public ServiceDatabaseWriterDecorator(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Connects to the external database
     */
    public abstract void connect();

    /**
     * Disconnects from the external database
     */
    public abstract void disconnect();

}
