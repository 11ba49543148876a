/*
 * Adds a database step to the writer chain: write runs the parent writer first, then passes the
 * same service list to the shared DatabaseConnection, while connect and disconnect just forward to
 * it.
 */
package service.writer;

import database.DatabaseConnection;

import java.util.ArrayList;

import service.Service;

public class ServicePostgreSQLCompositeWriter extends ServiceDatabaseWriterDecorator {

    public ServicePostgreSQLCompositeWriter(ServiceWriter serviceWriter, DatabaseConnection conn) {
        super(serviceWriter);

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
    public void write(ArrayList<Service> services) {

        super.write(services);

        this.conn.insertServices(services);
    }
}
