package mirevel.engine.tags;

public class PackField extends PackItem {
 
	public PackField(Pack parent) {
		super(parent);
	}
	/**
	 * Defaults to false, so without a version attribute the inherited run is used.
	 */
	private boolean newVersion;

	@Override
	public void run() {
		if(newVersion){
			runNewVersion();
		}else{
			super.run();
		}
	}
	private void runNewVersion() {
		
	}
	
	public void setVersion(String version) {
		//不是旧版本 则使用新版本
		newVersion  = !"old".equals(version);
	}
}
