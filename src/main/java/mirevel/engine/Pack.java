package mirevel.engine;

import java.util.concurrent.Callable;

import javax.inject.Named;

import mirevel.context.Context;

/**
 * Packs the message with the tags Pack on the context.
 */
@Named("Pack")
public class Pack implements Callable<Integer> {

	@Override
	public Integer call() throws Exception {
		Context.getInstance(mirevel.engine.tags.Pack.class).run();
		return 0;
	}
}
