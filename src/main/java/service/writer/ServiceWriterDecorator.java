/*
 * Wraps another ServiceWriter and passes write calls to it unchanged; subclasses reach the wrapped
 * writer through the protected serviceWriter field.
 */
package service.writer;

import java.util.ArrayList;

import service.Service;

public class ServiceWriterDecorator implements ServiceWriter {

    protected ServiceWriter serviceWriter;

    public ServiceWriterDecorator(ServiceWriter serviceWriter) {
        this.serviceWriter = serviceWriter;
    }

    @Override
    public void write(ArrayList<Service> services) {
        serviceWriter.write(services);
    }
}
