package com.renrotix.messaging;

import flex.messaging.FactoryInstance;
import flex.messaging.FlexFactory;
import flex.messaging.config.ConfigMap;

import grails.util.Holders;

import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * The "spring" flex factory of services-config.xml: a destination's source is the name of a bean
 * in the Grails main context or, if no bean has that name, the class name of the bean.
 */
public class GrailsSpringFactory implements FlexFactory {

	@Override
	public void initialize(String id, ConfigMap properties) {
	}

	@Override
	public FactoryInstance createFactoryInstance(String id, ConfigMap properties) {
		FactoryInstance instance = new FactoryInstance(this, id, properties);
		instance.setSource(properties.getPropertyAsString(SOURCE, id));
		return instance;
	}

	@Override
	public Object lookup(FactoryInstance instance) {
		ApplicationContext context = Holders.getGrailsApplication().getMainContext();
		String source = instance.getSource();
		if (context.containsBean(source)) {
			return context.getBean(source);
		}
		return context.getBean(ClassUtils.resolveClassName(source, GrailsSpringFactory.class.getClassLoader()));
	}
}
