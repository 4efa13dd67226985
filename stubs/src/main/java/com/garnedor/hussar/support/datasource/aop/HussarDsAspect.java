/*
 * Part of the stand-in for the platform's data-source switching, which can't be had: runs a method
 * marked HussarDs on the data source its SpEL value names, and restores the one before afterwards.
 */
package com.garnedor.hussar.support.datasource.aop;

import com.garnedor.hussar.support.datasource.annotations.HussarDs;
import com.garnedor.hussar.support.datasource.toolkit.DynamicDataSourceContextHolder;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.spel.standard.SpelExpressionParser;

@Aspect
public class HussarDsAspect {

    private final SpelExpressionParser parser = new SpelExpressionParser();

    private final DefaultParameterNameDiscoverer parameterNames = new DefaultParameterNameDiscoverer();

    @Around("@annotation(hussarDs)")
    public Object around(ProceedingJoinPoint point, HussarDs hussarDs) throws Throwable {
        Method method = AopUtils.getMostSpecificMethod(((MethodSignature) point.getSignature()).getMethod(), point.getTarget().getClass());
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(point.getTarget(), method, point.getArgs(), parameterNames);
        DynamicDataSourceContextHolder.push(parser.parseExpression(hussarDs.value()).getValue(context, String.class));
        try {
            return point.proceed();
        } finally {
            DynamicDataSourceContextHolder.poll();
        }
    }
}
