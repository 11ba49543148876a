/*
 * Base writer whose write method ignores the given services and produces nothing.
 */
package service.writer;

import java.util.ArrayList;

import service.Service;

public class BasicServiceWriter implements ServiceWriter {

    @Override
    public void write(ArrayList<Service> services)
    {
        return;
    }
}
