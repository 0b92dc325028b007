package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Helpers that build per-bucket counter totals for one group from the counterHistory collection.
 * The three static maps are shared by every instance and call; each call writes the same constant
 * entries into them again.
 */
public class GroupDBService {

    static HashMap<String, Object> cdataEmptyMap = new HashMap<String, Object>();
	static HashMap<String, Object> hasDataMap = new HashMap<String, Object>();
	static HashMap<String, Object> noDataMap = new HashMap<String, Object>();
	private static final Logger log = Logger.getLogger(GroupDBService.class);
	
	// Builds the graph data series of a group for the requested time pattern:
	// 1 = hourly buckets over one day, 2 = daily buckets over 31 days, 3 = monthly buckets over one year.
	public  List<String> getGraphData(long groupId,long pattern,long endData,List<String> itemList, String timeZone) throws IPauDBErrorException {

		Long l_endData = endData;
		Date date = new Date(l_endData);
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		long endDateTime = 0;
		List<String> resultList = new ArrayList<>();
		List<String> deviceIds = new ArrayList<String>();
	
		DBOperations devidsRequest = new DBOperationsImpl();
		DBDocument matchCondition = new DBDocument();
		DBDocument grpIdCondition = new DBDocument();
		// The group id is matched as a string, so the stored groupId values must be strings for
		// any device to match.
		grpIdCondition.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId));
		matchCondition.put("$match", grpIdCondition);
		DBDocument groupCondition = new DBDocument();
		// Grouping on a null _id folds every matching record into one document. $addToSet keeps
		// each deviceId only once, however many history records it has.
		groupCondition.put("$group",
				new DBDocument("_id", null).append("devId", new DBDocument("$addToSet", "$device.deviceId")));
		List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
		pipelineObj.add(matchCondition);
		pipelineObj.add(groupCondition);

		// If no record matches the group, the result is empty and deviceIds stays empty. Every
		// bucket then reports zeros with hasData "false".
		List<DBDocument> deviceIdObjects = devidsRequest.readDatawithAggregate("counterHistory",pipelineObj);
		ListIterator<DBDocument> devIter = deviceIdObjects.listIterator();
		while (devIter.hasNext()) {
			List<String> idList = (List<String>) devIter.next().get("devId");
			deviceIds.addAll(idList);
		}
		cdataEmptyMap.put("copies", "0");
		cdataEmptyMap.put("internetFax", "0");
		cdataEmptyMap.put("fax", "0");
		cdataEmptyMap.put("prints", "0");
		cdataEmptyMap.put("filingData", "0");
		cdataEmptyMap.put("others", "0");
		hasDataMap.put("hasData", "true");
		noDataMap.put("hasData", "false");


		if(pattern==1){
			// Hourly buckets are cut in UTC, not in the caller's zone. Only whole-hour alignment
			// matters here, so the zone argument is not used for this pattern.
			Calendar endDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateTime = endDateCalendar.getTimeInMillis();

			// The lower bound is exactly 24 hours back. The loop below therefore yields 24
			// one-hour buckets, newest first.
			endDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
			long maxEndDateTime = endDateCalendar.getTimeInMillis();
			endDateCalendar.add(Calendar.DAY_OF_MONTH, 1);

			long edate=endDateTime;
			long maxdate=maxEndDateTime;
			endDateTime=edate;
			maxEndDateTime=maxdate;

			while (maxEndDateTime < endDateTime) {
				l_endData=endDateTime;
				// Each bucket runs from one hour before the previous bucket's start up to that
				// start, so consecutive buckets share their boundary instant.
				endDateCalendar.add(Calendar.HOUR_OF_DAY, -1);
				endDateTime= endDateCalendar.getTimeInMillis();
				Long l_startData=endDateTime;
				long  starttimeinMilliSec = l_startData;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(starttimeinMilliSec);
				long  endtimeinMilliSec = l_endData;
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(endtimeinMilliSec);
				JSONObject counterdata = getcounterdata(starttimeinMilliSec,endtimeinMilliSec,groupId,deviceIds);

				resultList.add(counterdata.toString());
			}

			System.out.println("Pattern end");		


		}
		else if(pattern==2){
			// Day buckets start at local midnight in the caller's zone.
			Calendar endDateCalendar = Calendar.getInstance(tz);
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.set(Calendar.HOUR_OF_DAY,0);
			// reading a field makes the calendar recompute its time before the zone changes
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			// If the zone's raw offset is not a whole number of hours, the UTC minutes are dropped
			// and one hour is added. At +05:30, local midnight is 18:30 UTC; dropping minutes
			// gives 18:00, and adding an hour gives 19:00. Only the raw offset is tested, so
			// daylight saving is not taken into account.
			if(tz.getRawOffset() % (60 * 60 * 1000) != 0){
				endDateCalendar.add(Calendar.HOUR_OF_DAY,1);
			}
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(tz);
			endDateTime = endDateCalendar.getTimeInMillis();
			// Always 31 one-day buckets, newest first, whatever the month length. The first bucket
			// ends at the start of the current local day.
			for(int i=0; i<31;i++){
				long m_start = endDateTime;
				endDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
				endDateTime= endDateCalendar.getTimeInMillis();
				long m_end = endDateTime;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(m_start);
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(m_end);
				// The arguments are passed as (earlier, later), so the query range runs from m_end
				// up to m_start.
				JSONObject counterdata = getcounterdata(m_end,m_start,groupId,deviceIds);
				resultList.add(counterdata.toString());
			}
		}
		else if(pattern==3){
			// Month buckets start on the first day of the month at local midnight, with the same
			// fractional-offset adjustment as the daily pattern.
			Calendar endDateCalendar = Calendar.getInstance(tz);
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.set(Calendar.HOUR_OF_DAY,0);
			endDateCalendar.set(Calendar.DAY_OF_MONTH,1);
			// reading a field makes the calendar recompute its time before the zone changes
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			if(tz.getRawOffset() % (60 * 60 * 1000) != 0){
				endDateCalendar.add(Calendar.HOUR_OF_DAY,1);
			}
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(tz);
			endDateTime = endDateCalendar.getTimeInMillis();
			// The lower bound is one year back. Stepping back one month at a time gives 12 month
			// buckets, newest first.
			endDateCalendar.add(Calendar.YEAR, -1);
			long maxEndDateTime = endDateCalendar.getTimeInMillis();
			endDateCalendar.add(Calendar.YEAR, 1);


			while (maxEndDateTime < endDateTime) {
				long y_start = endDateTime;
				endDateCalendar.add(Calendar.MONTH, -1);
				endDateTime = endDateCalendar.getTimeInMillis();
				long y_end = endDateTime;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(y_start);
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(y_end);
				JSONObject counterdata = getcounterdata(y_end,y_start,groupId,deviceIds);

				resultList.add(counterdata.toString());
			}

		}

		// Any pattern other than 1, 2 or 3 returns an empty list.
		return resultList;
	}


	/**
	 * Sums, over all devices, how much each job counter grew between the first and last scheduled
	 * reading inside [starttimeinMilliSec, endtimeinMilliSec]. Both ends are inclusive, so a
	 * reading that falls exactly on a boundary counts in both adjacent buckets. Every value in the
	 * returned object is a string.
	 */
	private JSONObject getcounterdata(long starttimeinMilliSec,
			long endtimeinMilliSec, long groupId, List<String> deviceIds) {

		// Fetching CdataPerDevice
		JSONObject counterData = new JSONObject();
		System.out.println("testging graph");
		DBDocument sortCondition = new DBDocument();
		DBDocument sortField = new DBDocument();
		// The ascending sort is what makes $first and $last in the group stage pick the earliest
		// and latest readings in the range.
		sortField.append("device.timestamp",1);
		sortCondition.append("$sort", sortField);
		DBDocument groupCondition = new DBDocument();
		DBDocument grpCondition = new DBDocument();
		DBDocument idFields = new DBDocument();
		idFields.append("devId","$device.deviceId");
		grpCondition.append("_id", idFields );
		DBDocument copysum = new DBDocument();
		copysum.append("$sum", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("copiessum", copysum);
		DBDocument printsum = new DBDocument();
		printsum.append("$sum", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("printssum", printsum);
		DBDocument startstamp = new DBDocument();
		startstamp.append("$first", "$device.timestamp");
		grpCondition.append("startstamp", startstamp);
		DBDocument endstamp = new DBDocument();
		endstamp.append("$last", "$device.timestamp");
		grpCondition.append("endstamp", endstamp);
		DBDocument fCopy = new DBDocument();
		fCopy.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("firstcopy", fCopy);
		DBDocument lCopy = new DBDocument();
		lCopy.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("lastcopy", lCopy);
		DBDocument fprint = new DBDocument();
		fprint.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("firstprints", fprint);
		DBDocument lPrint = new DBDocument();
		lPrint.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("lastprints", lPrint);
		//Adding fax internetfax filing ,others
		DBDocument ffax = new DBDocument();
		ffax.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("firstfax", ffax);
		DBDocument lFax = new DBDocument();
		lFax.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("lastfax", lFax);

		DBDocument fiFax = new DBDocument();
		fiFax.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("firstifax", fiFax);
		DBDocument liFax = new DBDocument();
		liFax.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("lastifax", liFax);

		DBDocument ffileData = new DBDocument();
		ffileData.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("firstfiledata", ffileData);
		DBDocument lfileData = new DBDocument();
		lfileData.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("lastfiledata", lfileData);

		DBDocument fothers = new DBDocument();
		fothers.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.others.value");
		grpCondition.append("firstother", fothers);
		DBDocument lothers = new DBDocument();
		lothers.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.others.value");
		grpCondition.append("lastother", lothers);
		DBDocument projectCondition = new DBDocument();
		DBDocument projectfields = new DBDocument();
		DBDocument counterfields = new DBDocument();	
		DBDocument copyCompute = new DBDocument();
		List<String> copylist = new ArrayList<String>();
		copylist .add("$lastcopy");
		copylist .add("$firstcopy");
		// Growth is latest minus earliest. A counter reading of 120 followed by 150 gives 30.
		copyCompute.append("$subtract", copylist);
		DBDocument printCompute = new DBDocument();
		List<String> printlist = new ArrayList<String>();
		printlist .add("$lastprints");
		printlist .add("$firstprints");
		printCompute.append("$subtract",printlist);
		//Adding fax ,internetfax filing others
		DBDocument faxCompute = new DBDocument();
		List<String> faxlist = new ArrayList<String>();
		faxlist .add("$lastfax");
		faxlist .add("$firstfax");
		faxCompute.append("$subtract",faxlist);

		DBDocument ifaxCompute = new DBDocument();
		List<String> ifaxlist = new ArrayList<String>();
		ifaxlist .add("$lastifax");
		ifaxlist .add("$firstifax");
		ifaxCompute.append("$subtract",ifaxlist);

		DBDocument filedataCompute = new DBDocument();
		List<String> filelist = new ArrayList<String>();
		filelist .add("$lastfiledata");
		filelist .add("$firstfiledata");
		filedataCompute.append("$subtract",filelist);

		DBDocument othersCompute = new DBDocument();
		List<String> otherlist = new ArrayList<String>();
		otherlist .add("$lastother");
		otherlist .add("$firstother");
		othersCompute.append("$subtract",otherlist);


		// cdata is a constant "1". The second group stage keys on it, so all per-device rows
		// collapse into a single result document.
		counterfields.append("cdata", "1")
		.append("devId", "$devId")
		.append("starttime", "$startstamp")
		.append("endtime", "$endstamp")
		.append("firstCopy", "$firstCopy")
		.append("lastCopy", "$lastCopy")
		.append("diffcopies", copyCompute)
		.append("firstprint","$firstprints")
		.append("lastprint","$lastprints")
		.append("diffprints",printCompute)
		.append("firstfax","$firstfax")
		.append("lastfax","$lastfax")
		.append("difffax",faxCompute)
		.append("firstifax","$firstifax")
		.append("lastifax","$lastifax")
		.append("diffifax",ifaxCompute)
		.append("firstfiledata","$firstfiledata")
		.append("lastfiledata","$lastfiledata")
		.append("difffile",filedataCompute)
		.append("firstother","$firstother")
		.append("lastother","$lastother")
		.append("diffother",othersCompute);
		groupCondition.append("$group", grpCondition);
		projectfields.append("counterData",counterfields);
		projectCondition.append("$project",projectfields);
		DBDocument groupCondition2 = new DBDocument();
		DBDocument cdataNode = new DBDocument(); 
		DBDocument grpCondList2 = new DBDocument();
		cdataNode.put("cdata", "$counterData.cdata");
		grpCondList2.append("_id", cdataNode);				
		DBDocument starttime = new DBDocument();
		starttime.put("$first", "$counterData.starttime");
		grpCondList2.append("starttime", starttime);	
		DBDocument endtime = new DBDocument();
		endtime.put("$last", "$counterData.endtime");
		grpCondList2.append("endtime", endtime);			
		DBDocument copiesAddition = new DBDocument();
		copiesAddition.put("$sum", "$counterData.diffcopies");	
		grpCondList2.append("copiescount", copiesAddition );
		DBDocument printsAddition = new DBDocument();
		printsAddition.put("$sum", "$counterData.diffprints");	
		grpCondList2.append("printscount", printsAddition );
		DBDocument faxAddition = new DBDocument();
		faxAddition.put("$sum", "$counterData.difffax");
		grpCondList2.append("faxcount",faxAddition);
		DBDocument ifaxAddition = new DBDocument();
		ifaxAddition.put("$sum", "$counterData.diffifax");	
		grpCondList2.append("ifaxcount", ifaxAddition);
		DBDocument filedataAddition = new DBDocument();
		filedataAddition.put("$sum", "$counterData.difffile");
		grpCondList2.append("filedatacount", filedataAddition);
		DBDocument othersAddition = new DBDocument();
		othersAddition.put("$sum", "$counterData.diffother");
		grpCondList2.append("otherscount", othersAddition);
		groupCondition2.append("$group", grpCondList2);
		DBDocument finalProjCondition = new DBDocument(); 
		DBDocument projFields = new DBDocument();
		DBDocument counterDatas = new DBDocument();
		counterDatas.append("cdata", "$counterData.cdata")
		.append("copies", "$copiescount")
		.append("internetFax", "$ifaxcount")
		.append("fax", "$faxcount")
		.append("prints", "$printscount")
		.append("filingData", "$filedatacount")
		.append("others", "$otherscount");
		projFields.append("counterData",counterDatas)
		.append("starttime", "$starttime")
		.append("endtime", "$endtime");
		finalProjCondition.append("$project", projFields);

		List<DBDocument> devicegraph = new ArrayList<DBDocument>(); 
		ListIterator<String> devIter = deviceIds.listIterator();
		String devid="";
		long copies=0;
		long prints=0;
		long fax=0;
		long ifax=0;
		long fdata=0;
		long others=0;
		boolean hasData=false;
		JSONObject counterObject = new JSONObject();
		JSONObject counterDataNodeObject = new JSONObject();
		// Each device runs its own pipeline. The match stage limits it to that device, the group
		// and the scheduled readings.
		while(devIter.hasNext()){
			devid=  devIter.next();
		 
			DBDocument timestampCondition = new DBDocument();
			DBDocument timerange = new DBDocument();
			timerange.append("$gte", starttimeinMilliSec);
			timerange.append("$lte", endtimeinMilliSec);
			timestampCondition.append("device.timestamp", timerange)
			.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId))
			.append("device.deviceId", devid)
			.append("device.isScheduled",true);	
			DBDocument matchCondition = new DBDocument();
			matchCondition.put("$match", timestampCondition);	
			devicegraph.add(matchCondition);
			devicegraph.add(sortCondition);
			devicegraph.add(groupCondition);
			devicegraph.add(projectCondition);
			devicegraph.add(groupCondition2);
			devicegraph.add(finalProjCondition);
			DBOperations req = new DBOperationsImpl();
			List<DBDocument> result = req.readDatawithAggregate("counterHistory", devicegraph);
			// The list is cleared after each query so the next device builds a fresh pipeline.
			devicegraph.clear();
			System.out.println("db result"+result.toString());
			ListIterator<DBDocument> counterIterator = result.listIterator();

			// The pipeline yields at most one document, and counterData keeps the last one seen.
			// When there is no result, counterData keeps its earlier content; that content is
			// empty after the clear at the end of the previous device.
			while(counterIterator.hasNext()){
				DBDocument cdatarecord = counterIterator.next();
				Object stringifiedObk = cdatarecord.toString();
				counterData = JSONObject.fromObject(stringifiedObk);
				System.out.println("final counterData result"+counterData);
			}

			// a single reading in the range: compare against the latest two readings up to its time
			if((!counterData.isEmpty()) && (Long.toString(counterData.getLong("starttime")).equals(Long.toString(counterData.getLong("endtime"))))){

				matchCondition.clear();
				sortCondition.clear();
				devicegraph.clear();
				sortCondition = new DBDocument();
				sortField = new DBDocument();
				sortField.append("device.timestamp",-1);
				sortCondition.append("$sort", sortField);

				// The second query drops the time lower bound and the isScheduled filter. With
				// sort descending and limit 2, it takes the newest two readings at or before that
				// single reading's time, so the growth is measured against the reading just before
				// it.
				matchCondition = new DBDocument();
				timestampCondition = new DBDocument();
				timerange = new DBDocument();
				timerange.append("$lte", counterData.getLong("endtime"));
				timestampCondition.append("device.timestamp", timerange)
				.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId))
				.append("device.deviceId", devid);	
				matchCondition.put("$match", timestampCondition);
				DBDocument limitCondition = new DBDocument();
				limitCondition.put("$limit",2);
				// Sorting comes before matching here. The limit still applies after the match, so
				// it keeps the two newest matching readings.
				devicegraph.add(sortCondition);
				devicegraph.add(matchCondition);
				devicegraph.add(limitCondition);
				devicegraph.add(groupCondition);
				devicegraph.add(projectCondition);
				devicegraph.add(groupCondition2);
				devicegraph.add(finalProjCondition);
				result = req.readDatawithAggregate("counterHistory", devicegraph);
				devicegraph.clear();
				counterIterator = result.listIterator();
				counterObject = new JSONObject();
				counterDataNodeObject = new JSONObject();
				while(counterIterator.hasNext()){
					DBDocument cdatarecord = counterIterator.next();
					Object stringifiedObk = cdatarecord.toString();
					counterData = JSONObject.fromObject(stringifiedObk);
					log.debug("special case final counterData result"+counterData);
				}

			}


			// In the special case the descending sort makes $first the newer reading, so each
			// difference comes out negative. Math.abs makes both cases add as positive growth.
			if(! counterData.isEmpty()){
				copies = copies+Math.abs(counterData.getJSONObject("counterData").getLong("copies"));
				prints = prints + Math.abs(counterData.getJSONObject("counterData").getLong("prints"));
				fax = fax + Math.abs(counterData.getJSONObject("counterData").getLong("fax"));
				ifax = ifax + Math.abs(counterData.getJSONObject("counterData").getLong("internetFax"));
				fdata = fdata + Math.abs(counterData.getJSONObject("counterData").getLong("filingData"));
				others = others + Math.abs(counterData.getJSONObject("counterData").getLong("others"));
				// The clear lets the next device start from an empty result, so a device with no
				// readings adds nothing.
				counterData.clear();
				// hasData becomes true as soon as any single device contributes a result, even if
				// all its differences are zero.
				hasData=true;
				log.debug("Data Available!!!");

			} else{
				log.debug("EMPTY DATA...");
			}
		}
		
			// These timestamps are the bucket bounds passed in, not the reading times found in the
			// data.
			counterObject.put("startTimestamp", Long.toString(starttimeinMilliSec));
			counterObject.put("endTimestamp", Long.toString(endtimeinMilliSec));
			counterObject.put("hasData", Boolean.toString(hasData));
			counterObject.put("copies", Long.toString(copies));
			counterObject.put("internetFax", Long.toString(ifax));
			counterObject.put("fax", Long.toString(fax));
			counterObject.put("prints", Long.toString(prints));
			counterObject.put("filingData", Long.toString(fdata));
			counterObject.put("others", Long.toString(others));
			counterDataNodeObject.put("counterData", counterObject);
			return counterDataNodeObject;	
		}

}
