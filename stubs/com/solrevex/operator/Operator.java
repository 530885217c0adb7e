/*
 * Stand-in for the Solrevex studio: the base of an operator, with its ports and parameters, and
 * the calls the host makes to set parameters and run it. Not the studio's code.
 */
package com.solrevex.operator;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.MetaDataTransformer;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.Ports;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.tools.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public abstract class Operator {

    private final OperatorDescription description;
    private final Ports<InputPort> inputPorts = new Ports<>(InputPort::new);
    private final Ports<OutputPort> outputPorts = new Ports<>(OutputPort::new);
    private final MetaDataTransformer transformer = new MetaDataTransformer();
    private final Map<String, String> parameters = new HashMap<>();

    public Operator(OperatorDescription description) {
        this.description = description;
    }

    public OperatorDescription getOperatorDescription() {
        return description;
    }

    public Ports<InputPort> getInputPorts() {
        return inputPorts;
    }

    public Ports<OutputPort> getOutputPorts() {
        return outputPorts;
    }

    public MetaDataTransformer getTransformer() {
        return transformer;
    }

    public List<ParameterType> getParameterTypes() {
        return new ArrayList<>();
    }

    /** The host sets a parameter; a category takes its name or its index. */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** The value set, else the type's default, else null. */
    public String getParameter(String key) {
        if (parameters.containsKey(key)) {
            return parameters.get(key);
        }
        ParameterType type = getParameterType(key);
        return type == null ? null : type.getDefaultValue();
    }

    public String getParameterAsString(String key) throws UndefinedParameterError {
        String value = getParameter(key);
        if (value == null) {
            throw new UndefinedParameterError(this, key);
        }
        ParameterType type = getParameterType(key);
        return type instanceof ParameterTypeCategory ? ((ParameterTypeCategory) type).toName(value) : value;
    }

    public int getParameterAsInt(String key) throws UndefinedParameterError {
        String value = getParameterAsString(key);
        ParameterType type = getParameterType(key);
        return type instanceof ParameterTypeCategory ? ((ParameterTypeCategory) type).toIndex(value)
                : Integer.parseInt(value.trim());
    }

    public boolean getParameterAsBoolean(String key) {
        return Boolean.parseBoolean(getParameter(key));
    }

    public File getParameterAsFile(String key) throws UserError {
        return new File(getParameterAsString(key));
    }

    private ParameterType getParameterType(String key) {
        for (ParameterType type : getParameterTypes()) {
            if (type.getKey().equals(key)) {
                return type;
            }
        }
        return null;
    }

    /** Checks the setup; a UserError is logged as a problem of the process and the run goes on. */
    public void transformMetaData() {
        try {
            checkMetaData();
        } catch (UserError e) {
            LogService.getRoot().log(Level.WARNING, "Process problem: " + e.getMessage());
        }
    }

    protected void checkMetaData() throws UserError {
    }

    public abstract void doWork() throws OperatorException;
}
