/*
 * After the parent writer runs, write inserts the same service list through the DatabaseConnection
 * given to the constructor; connect and disconnect simply forward to that connection.
 */
package service.writer;

import database.DatabaseConnection;

import java.util.ArrayList;

import service.Service;

public class ServicePostgreSQLWriter extends ServiceDatabaseWriterDecorator {

    public ServicePostgreSQLWriter(ServiceWriter serviceWriter, DatabaseConnection dbConnection) {
        super(serviceWriter);

        this.conn = dbConnection;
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
