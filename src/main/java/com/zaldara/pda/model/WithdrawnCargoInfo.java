/*
 * Holds the cargo a customer is withdrawing for one destination: a list of CargoInfo entries and a
 * declared withdrawn weight. One entry, whose container code equals the localized R.string.cargo
 * text, is the bulk-cargo entry and holds the gap between the declared weight and the summed
 * container weights. setWithdrawnWeight, add and clearWithdrawnWeight each recompute that gap and
 * then update, create or remove the bulk entry, so the list and the declared weight stay in step.
 * Equality and hashing use only flightDest.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**客户撤销货物信息
 */
public class WithdrawnCargoInfo {
	/** 交货目的地 */
	private String flightDest = "";

	/** 客户现寄存的货物重量 */
	private float withdrawnWeight;

	/**客户交来的容器数量*/
	private int containerCount = 0;

	/**客户寄存的容器信息*/
	private List<CargoInfo> cargos = new ArrayList<CargoInfo>();

	public WithdrawnCargoInfo() {
	}

	public WithdrawnCargoInfo(String flightDest) {
		this.flightDest = flightDest;
	}

	public WithdrawnCargoInfo(String flightDest, float withdrawnWeight, int containerCount) {
		this.flightDest = flightDest;
		this.withdrawnWeight = withdrawnWeight;
		this.containerCount = containerCount;
	}

	/**
	 * 计算撤销货物总重量(不含散货)
	 * @return
	 */
	public float getTotalWeight() {
		// Sums every entry except the bulk one. For example, containers of 100 and 50 plus a bulk
		// entry of 20 give 150.
		float totalWeight = 0;
		for (CargoInfo cargo : cargos) {
			if (!PdaApplication.pdaApp.getString(R.string.cargo).equals(cargo.getContainerCode())) {
				totalWeight += cargo.getWeight();
			}
		}
		return totalWeight;
	}

	/**
	 * 计算撤销货物总重量(含散货)
	 * @return
	 */
	public float getTotalWeightIncludeCargo() {
		float totalWeight = 0;
		for (CargoInfo cargo : cargos) {
			totalWeight += cargo.getWeight();
		}
		return totalWeight;
	}

	/**
	 * 获取散货的重量
	 * @return
	 */
	public float getCargoWeight() {
		float cargoWeight = 0;
		for (CargoInfo cargo : cargos) {
			if (PdaApplication.pdaApp.getString(R.string.cargo).equals(cargo.getContainerCode())) {
				// Only the first bulk entry is read, and 0 is returned when there is none.
				cargoWeight = cargo.getWeight();
				break;
			}
		}
		return cargoWeight;
	}

	public List<CargoInfo> getCargos() {
		return cargos;
	}

	public String getFlightDest() {
		return this.flightDest;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}

	public float getWithdrawnWeight() {
		return this.withdrawnWeight;
	}

	/**四舍五入精确到一位小数
	 * @param num
	 * @return
	 */
	private float formatFloat(float num) {
		// Math.round gives an int, which is cast back and divided by 10. For example, 12.36
		// becomes 123.6, rounds to 124, and yields 12.4.
		return (float) Math.round(num * 10) / 10;
	}

	/**设置客户寄存的货物撤销中的重量，如果与货物总重量(不含散货)不同，则以差值更新/添加散货，否则删除散货
	 * @param withdrawnWeight
	 */
	public void setWithdrawnWeight(float withdrawnWeight) {
		this.withdrawnWeight = withdrawnWeight;
		// This is an exact float comparison, so the bulk entry is removed only when the declared
		// weight matches the container total exactly.
		if(withdrawnWeight != getTotalWeight()) {
			boolean hasCargo = false;
			for(CargoInfo cargo : this.cargos) {
				if(PdaApplication.pdaApp.getString(R.string.cargo).equals(cargo.getContainerCode())) {
					// The container total leaves out the bulk entry, so changing the entry inside
					// this loop does not shift the sum. For example, declared 180 with containers
					// totalling 150 gives a bulk weight of 30.0.
					cargo.setWeight(formatFloat(withdrawnWeight - getTotalWeight()));
					cargo.setGrade("");
					hasCargo = true;
					break;
				}
			}

			if(!hasCargo) {
				// 新增的散货重量保留两位小数
				cargos.add(new CargoInfo(PdaApplication.pdaApp.getString(R.string.cargo),
						Math.round((withdrawnWeight - getTotalWeight()) * 100) / 100.0F, ""));
			}

		} else {
			removeCargo();
		}
	}

	public int getContainerCount() {
		return containerCount;
	}

	public void setContainerCount(int containerCount) {
		this.containerCount = containerCount;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses flightDest only, which matches equals, so instances with the same
		// destination share a bucket whatever their cargo lists hold.
		result = prime * result + ((flightDest == null) ? 0 : flightDest.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Two instances with equal destinations count as equal even when their cargo lists and
		// weights differ.
		WithdrawnCargoInfo other = (WithdrawnCargoInfo) obj;
		if (flightDest == null) {
			if (other.flightDest != null)
				return false;
		} else if (!flightDest.equals(other.flightDest))
			return false;
		return true;
	}

	/**添加货物，并且当添加之后总重量小于客户寄存的重量则更新散货的重量为客户重量减去当前总重量，当大于客户寄存的重量时连因为当前的货物已经会超过
	 * 客户所寄存的重量，所以连带散货信息都被删除，并且客户寄存的重量信息也将被清空
	 * @param cargo
	 */
	public void add(CargoInfo cargo) {
		// The total includes the new container but not the bulk entry. For example, declared 200
		// with containers at 150, adding 30 gives 180.
		float totalWeight = getTotalWeight() + cargo.getWeight();
		// The comparison is strict, so a total that reaches the declared weight exactly also
		// clears the bulk entry and the declared weight. Adding 60 to the 150 above gives 210,
		// which takes the else branch.
		if (withdrawnWeight > totalWeight) {
			cargos.add(cargo);
			refreshCargoWeight(formatFloat(withdrawnWeight - totalWeight));
		} else {
			cargos.add(cargo);
			removeCargo();
			withdrawnWeight = 0;
		}
	}

	/**删除受撤销的货物清单中cargo货物信息(CARGO)*/
	private void removeCargo() {

		// The explicit iterator lets the entry be removed mid-loop without a
		// ConcurrentModificationException, and the loop stops at the first match.
		Iterator<CargoInfo> iterator = cargos.iterator();
		while (iterator.hasNext()) {
			CargoInfo cargo = iterator.next();
			if (PdaApplication.pdaApp.getString(R.string.cargo).equals(cargo.getContainerCode())) {
				iterator.remove();
				break;
			}
		}
	}

	/**更新货物清单中散货信息(CARGO)的重量，并 将散货加到货物清单最后*/
	private void refreshCargoWeight(float weight) {

		CargoInfo cargoInfo = null;
		for (CargoInfo cargo : cargos) {
			if (PdaApplication.pdaApp.getString(R.string.cargo).equals(cargo.getContainerCode())) {
				cargoInfo = cargo;
				cargoInfo.setWeight(weight);
				cargoInfo.setGrade("");
				break;
			}
		}
		if (cargoInfo == null) {
			cargoInfo = new CargoInfo(PdaApplication.pdaApp.getString(R.string.cargo), weight, "");
		}
		// Removing the entry and then appending it places the bulk entry last in the list.
		cargos.remove(cargoInfo);
		cargos.add(cargoInfo);
	}

	/**清空客户寄存货物的重量信息，并删除货物清单中的cargo*/
	public void clearWithdrawnWeight() {
		// The declared weight is reset first, then the bulk entry is removed, and the real
		// containers stay in the list.
		withdrawnWeight = 0;

		removeCargo();
	}

}
