package com.evlenor.tools.starter.process.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Handed to the processes under ProcessFactoryConfig.SPRING_CONTEXT, so that a step can get a
 * Spring bean.
 */
public class SpringContextUtil implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Spring sets this when the instance is a bean in its context; getBean before then throws
     * NullPointerException.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
