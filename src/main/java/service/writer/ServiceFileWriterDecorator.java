/*
 * Base for writers that render services as a string and store it at a file path: subclasses supply
 * getString, and the location must be set through setLocation before write.
 */
package service.writer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import service.Service;

public abstract class ServiceFileWriterDecorator extends ServiceWriterDecorator {

    /**
     * Output file path, package-private so other classes in service.writer can read it directly;
     * null until setLocation is called.
     */
    String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ServiceFileWriterDecorator(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    @Override
    public void write(ArrayList<Service> services) {

        super.write(services);

        // Any exception from getString or from the file write is printed and not rethrown, so
        // write returns normally even when nothing was written.
        try {
            String xmlStr = getString(services);

            Files.write(Paths.get(this.getLocation()), xmlStr.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the string representation of the file to write
     * @param services list of services
     * @return String representation of the file to write
     */
    public abstract String getString(ArrayList<Service> services) throws IOException, ParserConfigurationException, TransformerException;
}
