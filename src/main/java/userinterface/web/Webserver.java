package userinterface.web;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import service.Service;
import service.writer.ServiceWriter;

import unnamed.IHTTPSession;
import unnamed.Response;

public class Webserver {

    private static final int PORT = 8080;

    public Webserver() {
        throw new Error("Unresolved compilation problems: \n\tThe import fi cannot be resolved\n\tNanoHTTPD cannot be resolved to a type\n\tNanoHTTPD cannot be resolved to a variable\n\tResponse cannot be resolved to a type\n\tIHTTPSession cannot be resolved to a type\n\tMethod cannot be resolved to a type\n\tMethod cannot be resolved\n\tMethod cannot be resolved\n\tResponseException cannot be resolved to a type\n\tResponse cannot be resolved to a variable\n");
    }

    public Response serve(IHTTPSession session) {
        throw new Error("Unresolved compilation problems: \n\tResponse cannot be resolved to a type\n\tIHTTPSession cannot be resolved to a type\n\tMethod cannot be resolved to a type\n\tMethod cannot be resolved\n\tMethod cannot be resolved\n\tResponseException cannot be resolved to a type\n\tResponse cannot be resolved to a variable\n");
    }

    private boolean urlHasAction(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private boolean urlHasService(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private boolean urlHasFormat(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private ArrayList<Service> getServicesDB() {
        throw new Error("Unresolved compilation problem: \n");
    }

    private String getServicesString(ServiceWriter format) throws IOException, ParserConfigurationException, TransformerException {
        throw new Error("Unresolved compilation problem: \n");
    }

    private String getAction(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private String getFormat(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private String getServiceName(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
