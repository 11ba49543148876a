package service.writer;

import java.util.ArrayList;

import service.Service;

/**
 * This interface is general for all kinds of service writers.
 */
public interface ServiceWriter {
    /**
     * Writes the services to the destination defined via decorators.
     * @param services list of services
     */
    void write(ArrayList<Service> services);
}
