package cn.zaldarix.app.bean;

/**
 * EventBus event: the order detail screen changed an order.
 */
public class FromOrderDetailsEvent {
}
