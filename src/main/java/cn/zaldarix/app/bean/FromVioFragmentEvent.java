package cn.zaldarix.app.bean;

/**
 * EventBus event from the violation list.
 */
public class FromVioFragmentEvent {
}
