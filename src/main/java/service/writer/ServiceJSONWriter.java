/*
 * Builds the text of a JSON array from a service list, one object per service with name, input,
 * output, effects and constraints fields. The constraints value comes from a ConstraintJSONWriter.
 * The wrapped writer goes to the decorator base class, and this class only supplies the string.
 */
package service.writer;

import constraint.ConstraintJSONWriter;

import java.util.ArrayList;

import service.ConstrainedService;
import service.Service;

public class ServiceJSONWriter extends ServiceFileWriterDecorator {

    public ServiceJSONWriter(ServiceWriter serviceWriter) {
        super(serviceWriter);
    }

    /**
     * Gets string representation of JSON file
     * @param services list of services
     * @return string representation of JSON file
     */
    @Override
    public String getString(ArrayList<Service> services) {

        String result = "";

        result += "[";

        // This is empty before the first object and a comma after it, so two services give
        // [{...},{...}] with no leading or trailing comma.
        String outerDelimiter = "";

        for (Service service: services) {

            result += outerDelimiter + "{";
            result += "\"name\" : \"" + service.getName() + "\",\n";
            result += "\"input\" : [";
            String delimiter = "";
            // A null input list is replaced by an empty one, so it prints as [] instead of
            // failing.
            for (String s: (service.getInput() == null) ? new ArrayList<String>() : service.getInput()) {
                result += delimiter + "\"" + s + "\"";
                delimiter = ",";
            }

            result += "],\n";
            result += "\"output\" : [";
            delimiter = "";
            for (String s: (service.getOutput() == null) ? new ArrayList<String>() : service.getOutput()) {
                result += delimiter + "\"" + s + "\"";
                delimiter = ",";
            }

            result += "],\n";
            result += "\"effects\" : [";
            delimiter = "";
            // Every service must be a ConstrainedService here, because any other Service subtype
            // makes this cast throw ClassCastException.
            for (String s: (((ConstrainedService) service).getEffects() == null) ? new ArrayList<String>() : ((ConstrainedService) service).getEffects()) {
                result += delimiter + "\"" + s + "\"";
                delimiter = ",";
            }

            result += "],\n";
            result += "\"constraints\" : " + (new ConstraintJSONWriter()).getString(((ConstrainedService) service).getConstraints())
                    + "\n";
            result += "}";

            outerDelimiter = ",";
        }

        result += "]";

        return result;
    }
}
