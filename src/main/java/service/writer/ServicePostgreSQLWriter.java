package service.writer;

import database.DatabaseConnection;
import database.PostgreSQLDatabaseConstrainedConnection;

import java.util.ArrayList;

import service.Service;

public class ServicePostgreSQLWriter extends ServiceDatabaseWriterDecorator {

    public ServicePostgreSQLWriter(ServiceWriter serviceWriter, DatabaseConnection dbConnection) {
        super(serviceWriter);

        this.conn = dbConnection;
    }

    @Override
    public void connect() {

        ((PostgreSQLDatabaseConstrainedConnection) this.conn).connect();
    }

    @Override
    public void disconnect() {

        ((PostgreSQLDatabaseConstrainedConnection) this.conn).disconnect();
    }

    @Override
    public void write(ArrayList<Service> services) {

        super.write(services);

        ((PostgreSQLDatabaseConstrainedConnection) this.conn).insertServices(services);
    }
}
