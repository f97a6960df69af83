package com.evlenor.jph.process.factory;

import com.evlenor.jph.process.core.pojo.FilterRequest;
import com.evlenor.jph.process.exception.ProcessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the process engine's ProcessFactory (the engine is not served by any registry).
 * A flow is a classpath resource whose non-blank lines name its step classes in order; each step
 * has a public no-arg constructor and is a Consumer of the FilterRequest. The process is named
 * after the resource's file name without its extension.
 */
public class ProcessFactory {

    private static final Map<String, List<Consumer<FilterRequest>>> PROCESSES = new ConcurrentHashMap<>();

    private static final Map<String, Object> CONTEXT_INFO = new ConcurrentHashMap<>();

    public static void buildContext(List<String> flows) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String flow : flows) {
            InputStream in = loader.getResourceAsStream(flow);
            if (in == null) {
                throw new ProcessException("Flow not found: " + flow);
            }
            List<Consumer<FilterRequest>> steps = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        steps.add(newStep(loader, line.trim()));
                    }
                }
            } catch (IOException e) {
                throw new ProcessException(e);
            }
            String name = flow.substring(flow.lastIndexOf('/') + 1);
            PROCESSES.put(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, steps);
        }
    }

    @SuppressWarnings("unchecked")
    private static Consumer<FilterRequest> newStep(ClassLoader loader, String className) {
        try {
            return (Consumer<FilterRequest>) Class.forName(className, true, loader).getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ProcessException(e);
        }
    }

    public static void addContextInfo(String key, Object value) {
        CONTEXT_INFO.put(key, value);
    }

    public static Object getContextInfo(String key) {
        return CONTEXT_INFO.get(key);
    }

    public static void startProcess(String processName, FilterRequest request) {
        steps(processName).forEach(step -> step.accept(request));
    }

    /**
     * Runs from the step whose simple class name is key to the end.
     */
    public static void reStartProcess(String processName, FilterRequest request, String key) {
        List<Consumer<FilterRequest>> steps = steps(processName);
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getClass().getSimpleName().equals(key)) {
                steps.subList(i, steps.size()).forEach(step -> step.accept(request));
                return;
            }
        }
        throw new ProcessException("Step " + key + " not found in process " + processName);
    }

    private static List<Consumer<FilterRequest>> steps(String processName) {
        List<Consumer<FilterRequest>> steps = PROCESSES.get(processName);
        if (steps == null) {
            throw new ProcessException("Process not found: " + processName);
        }
        return steps;
    }
}
