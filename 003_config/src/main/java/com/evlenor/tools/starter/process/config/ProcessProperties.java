/*
 * Binds the process.flows setting to a list of flow names. Lombok generates the accessors that
 * ProcessFactoryConfig reads.
 */
package com.evlenor.tools.starter.process.config;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "process")
@Data
public class ProcessProperties {
    private List<String> flows;
}
