package com.evlenor.jph.process.core.pojo;

import java.util.HashMap;

/**
 * Stand-in for the process engine's FilterRequest (the engine is not served by any registry):
 * the data a process works on, as a map.
 */
public class FilterRequest extends HashMap<String, Object> {
}
